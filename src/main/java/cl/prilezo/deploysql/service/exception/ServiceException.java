package cl.prilezo.deploysql.service.exception;

/**
 * The Class ServiceException.
 */
public class ServiceException extends Exception {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 5852544494684485887L;

	/** The code. */
	private final ErrorCode code;
	
	/** The args. */
	private final transient Object[] args;
	
	/**
	 * Instantiates a new service exception.
	 *
	 * @param code the code
	 */
	public ServiceException(final ErrorCode code){
		super();
		this.code = code;
		// A call with just a code lands here, not on the varargs constructor, so args is null
		// rather than empty.
		this.args = null;
	}
	
	/**
	 * Instantiates a new service exception.
	 *
	 * @param code the code
	 * @param args the args
	 */
	public ServiceException(final ErrorCode code, final Object... args){
		super();
		this.code = code;
		this.args = args;
	}

	/**
	 * Instantiates a new service exception.
	 *
	 * @param code the code
	 * @param throwable the throwable
	 * @param args the args
	 */
	public ServiceException(final ErrorCode code, final Throwable throwable, final Object... args){
		super(throwable);
		this.code = code;
		this.args = args;
	}
	
	/**
	 * Gets the code.
	 *
	 * @return the code
	 */
	public ErrorCode getCode() {
		return code;
	}
	
	/**
	 * Gets the args.
	 *
	 * @return the args
	 */
	public Object[] getArgs() {
		// Null when built with only a code, and also after deserialization, since the field is
		// transient.
		return args;
	}
}
