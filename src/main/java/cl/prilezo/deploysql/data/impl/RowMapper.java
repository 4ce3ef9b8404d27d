package cl.prilezo.deploysql.data.impl;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An interface for mapping rows of a ResultSet on a per-row basis.
 * Implementations of this interface perform the actual work of mapping each row to a result object.
 *
 * @param <T> the result type
 */
public interface RowMapper<T> {
	/**
 	* Implementations must implement this method to map each row of data
 	* in the ResultSet. This method should not call {@code next()} on
 	* the ResultSet; it is only supposed to map values of the current row.
 	* @param rs the ResultSet to map (pre-initialized for the current row)
 	* @param rowNum the number of the current row
 	* @return the result object for the current row
 	* @throws SQLException if an SQLException is encountered getting
 	* column values (that is, there's no need to catch SQLExceptions)
 	*/
	T mapRow(ResultSet rs, int rowNum) throws SQLException;

}
