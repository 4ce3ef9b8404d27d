/*
 * Exercises MasterDAOImpl against an in-memory H2 database, checking a full deployment and the two
 * failure paths of executeScript.
 */
package cl.prilezo.deploysql.data.impl;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

import cl.prilezo.deploysql.data.master.MasterDAO;

/**
 * The Class MasterDAOImplTest.
 */
public class MasterDAOImplTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the DAO closes its connection, so
	 * the fresh connection below still sees the data.
	 */
	private static final String URL = "jdbc:h2:mem:deploy;DB_CLOSE_DELAY=-1";

	private final MasterDAO dao = new MasterDAOImpl();

	@Test
	public void deploysCatalogOnce() throws Exception {
		dao.openConnection(URL, "sa", "", "PUBLIC");
		dao.createSchema();
		assertTrue(dao.saveCatalog("sales", "1.0", "md5", true));
		// The quoted semicolon must not split, and the apostrophe in the comment must not open a
		// string, so the file yields two statements and two SALE rows.
		dao.executeScript(script("CREATE TABLE SALE (ID VARCHAR); -- don't\nINSERT INTO SALE VALUES (';'), ('2');\n"), "1.0");
		dao.saveCatalogExecution("sales", "1.0", 5, "1.0");
		dao.createSchema();
		assertFalse(dao.saveCatalog("sales", "1.0", "md5", true));
		assertTrue(dao.saveCatalog("sales", "1.1", "md5", true));
		dao.closeConnection();
		try (Connection c = DriverManager.getConnection(URL, "sa", "")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM SALE, DEPLOY_CATALOG c, DEPLOY_CATALOG_EXECUTION e"
					+ " WHERE c.CATALOG_MD5 = 'md5' AND c.CATALOG_EXEC AND e.EXEC_TIME = 5");
			rs.next();
			// Two SALE rows times two catalog rows (1.0 and 1.1) times one execution row give 4.
			assertEquals(4, rs.getInt(1));
		}
	}

	@Test
	public void failingScriptsThrow() throws Exception {
		dao.openConnection(URL, "sa", "", null);
		String bad = script("SELEC 1;");
		assertThrows(SQLException.class, () -> dao.executeScript(bad, "1"));
		// A missing file surfaces as an SQLException with the IOException as its cause.
		SQLException e = assertThrows(SQLException.class, () -> dao.executeScript(bad + ".none", "1"));
		assertTrue(e.getCause() instanceof IOException);
		dao.closeConnection();
	}

	private static String script(String sql) throws IOException {
		return Files.writeString(Files.createTempFile("script", ".sql"), sql).toString();
	}
}
