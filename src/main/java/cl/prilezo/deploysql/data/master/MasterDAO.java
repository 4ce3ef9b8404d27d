package cl.prilezo.deploysql.data.master;

import java.sql.SQLException;

/**
 * The Interface MasterDAO.
 */
public interface MasterDAO {

	/**
	 * Opens a database connection
	 * 
	 * @param url
	 * @param username
	 * @param password
	 * @param schema
	 * @throws SQLException 
	 */
	public void openConnection(String url, String username, String password,
			String schema) throws SQLException;

	/**
	 * Close the existing database connection
	 * 
	 * @throws SQLException 
	 */
	public void closeConnection() throws SQLException;

	/**
	 * Create a schema for deployment control
	 * 
	 * @throws SQLException 
	 */
	public void createSchema() throws SQLException;

	/**
	 * Creates a deployment catalog
	 * 
	 * @param catalogName
	 * @param catalogVersion
	 * @param catalogMD5
	 * @param catalogExec
	 * @return Returns a flag indicating whether the catalog was inserted as new or not
	 * @throws SQLException 
	 */
	public boolean saveCatalog(String catalogName, String catalogVersion, String catalogMD5, boolean catalogExec) throws SQLException;

	/**
	 * Exec the script with the name and version
	 * @param scriptName
	 * @param scriptVersion
	 * @throws SQLException 
	 */
	public void executeScript(String scriptName, String scriptVersion) throws SQLException;

	/**
	 * Saves a entry with script and catalog names and versions
	 * @param catalogName
	 * @param catalogVersion
	 * @param execTime
	 * @param scriptVersion
	 * @throws SQLException 
	 */
	public void saveCatalogExecution(String catalogName, String catalogVersion,
			long execTime, String scriptVersion) throws SQLException;
	
}
