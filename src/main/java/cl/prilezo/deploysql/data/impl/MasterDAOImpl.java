/*
 * Tracks SQL script deployments in two tables over one shared JDBC connection, and runs script
 * files statement by statement. openConnection must come first, since every query goes through
 * prepare on that connection. createSchema must run before the catalog tables are written.
 */
package cl.prilezo.deploysql.data.impl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cl.prilezo.deploysql.data.master.MasterDAO;

/**
 * The Class MasterDAOImpl.
 */
public class MasterDAOImpl implements MasterDAO {

	/** The connection. */
	private Connection connection;

	@Override
	public void openConnection(String url, String username, String password,
			String schema) throws SQLException {
		connection = DriverManager.getConnection(url, username, password);
		// A null schema leaves the driver's default schema in place.
		if (schema != null) {
			connection.setSchema(schema);
		}
	}

	@Override
	public void closeConnection() throws SQLException {
		// The null check lets close be called even when openConnection never succeeded.
		if (connection != null) {
			connection.close();
		}
	}

	@Override
	public void createSchema() throws SQLException {
		// IF NOT EXISTS lets this run repeatedly; the key on name and version is why saveCatalog
		// checks before inserting.
		execute("CREATE TABLE IF NOT EXISTS DEPLOY_CATALOG (CATALOG_NAME VARCHAR(255),"
				+ " CATALOG_VERSION VARCHAR(255), CATALOG_MD5 VARCHAR(32), CATALOG_EXEC BOOLEAN,"
				+ " PRIMARY KEY (CATALOG_NAME, CATALOG_VERSION))");
		execute("CREATE TABLE IF NOT EXISTS DEPLOY_CATALOG_EXECUTION (CATALOG_NAME VARCHAR(255),"
				+ " CATALOG_VERSION VARCHAR(255), EXEC_TIME BIGINT, SCRIPT_VERSION VARCHAR(255))");
	}

	@Override
	public boolean saveCatalog(String catalogName, String catalogVersion, String catalogMD5, boolean catalogExec)
			throws SQLException {
		// Any matching row makes the list non-empty, so false means this name and version are
		// already recorded and nothing is inserted.
		if (!query("SELECT 1 FROM DEPLOY_CATALOG WHERE CATALOG_NAME = ? AND CATALOG_VERSION = ?",
				(rs, rowNum) -> rowNum, catalogName, catalogVersion).isEmpty()) {
			return false;
		}
		execute("INSERT INTO DEPLOY_CATALOG VALUES (?, ?, ?, ?)",
				catalogName, catalogVersion, catalogMD5, catalogExec);
		return true;
	}

	@Override
	public void executeScript(String scriptName, String scriptVersion) throws SQLException {
		try {
			// The appended newline ends a trailing -- comment, and the final semicolon flushes a
			// last statement written without one.
			String sql = Files.readString(Path.of(scriptName)) + "\n;";
			// Strings, comments and $$ bodies are matched whole, so only a bare semicolon splits:
			// "VALUES (';');" stays one statement.
			Matcher matcher = Pattern.compile("'[^']*'|--.*|(?s)/\\*.*?\\*/|\\$\\$.*?\\$\\$|;").matcher(sql);
			for (int start = 0; matcher.find();) {
				if (matcher.group().equals(";")) {
					String statement = sql.substring(start, matcher.start());
					// Blank pieces, such as the text between the last real semicolon and the
					// appended one, are skipped.
					if (!statement.isBlank()) {
						execute(statement);
					}
					start = matcher.end();
				}
			}
		} catch (IOException e) {
			// Callers see one exception type; the IOException is kept as the cause.
			throw new SQLException(e);
		}
	}

	@Override
	public void saveCatalogExecution(String catalogName, String catalogVersion,
			long execTime, String scriptVersion) throws SQLException {
		execute("INSERT INTO DEPLOY_CATALOG_EXECUTION VALUES (?, ?, ?, ?)",
				catalogName, catalogVersion, execTime, scriptVersion);
	}

	/** Executes a statement. */
	private void execute(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(sql, params)) {
			ps.execute();
		}
	}

	/** Queries and maps each row. */
	private <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) throws SQLException {
		List<T> rows = new ArrayList<>();
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				// rows.size() + 1 gives the mapper a 1-based row number.
				rows.add(mapper.mapRow(rs, rows.size() + 1));
			}
		}
		return rows;
	}

	/** Prepares a statement with its parameters. */
	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
