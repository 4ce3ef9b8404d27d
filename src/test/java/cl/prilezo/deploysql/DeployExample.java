/*
 * Deploys one script from the command line; the arguments are url, user, password, schema, catalog
 * name, version and script path. The script runs only when its name and version are newly
 * recorded, and its elapsed time is then logged.
 */
package cl.prilezo.deploysql;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.HexFormat;

import cl.prilezo.deploysql.data.impl.MasterDAOImpl;
import cl.prilezo.deploysql.data.master.MasterDAO;
import cl.prilezo.deploysql.service.exception.ErrorCode;
import cl.prilezo.deploysql.service.exception.ServiceException;

/**
 * The Class DeployExample: url user password schema catalogName catalogVersion scriptFile.
 */
public class DeployExample {

	public static void main(String[] args) throws Exception {
		String name = args[4];
		String version = args[5];
		MasterDAO dao = new MasterDAOImpl();
		try {
			dao.openConnection(args[0], args[1], args[2], args[3]);
			dao.createSchema();
			// A 16-byte MD5 becomes 32 hex characters, matching the CATALOG_MD5 column width.
			String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Path.of(args[6]))));
			if (dao.saveCatalog(name, version, md5, true)) {
				long start = System.currentTimeMillis();
				dao.executeScript(args[6], version);
				dao.saveCatalogExecution(name, version, System.currentTimeMillis() - start, version);
				System.out.println("Deployed " + name + " " + version);
			} else {
				System.out.println("Already deployed " + name + " " + version);
			}
		} catch (SQLException e) {
			throw new ServiceException(ErrorCode.UNEXPECTED_SQL_EXCEPTION, e, name, version);
		} finally {
			// Runs even if openConnection failed, in which case closeConnection finds no
			// connection to close.
			dao.closeConnection();
		}
	}
}
