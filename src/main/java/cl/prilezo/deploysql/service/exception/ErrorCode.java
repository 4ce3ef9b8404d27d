package cl.prilezo.deploysql.service.exception;

/**
 * The Enum ErrorCode.
 */
public enum ErrorCode {

	/** The unexpected system exception. */
	UNEXPECTED_SYSTEM_EXCEPTION, CATALOG_XML_INVALID,
	/** The unexpected sql exception. */
	UNEXPECTED_SQL_EXCEPTION, DATABASE_NO_EXIST_EXCEPTION, ERROR_COMUNICATION_CYBERARK, UNEXPECTED_DATA_BASE_UNSUPPORTED;
}
