package unnamed;

/**
 * <p>
 * Since all input and output resources are processed in a unified way, all
 * major exceptions' types can be defined in one class. Those exceptions are
 * encapsulated in an <code>AppException</code> object and delivered to the
 * listener for further process.
 * </p>
 * 
 */
public final class ErrorType {
	public static final StringHelper ERROR_CERTIFICATE;
	public static final StringHelper ERROR_CONNECTION;
	public static final StringHelper ERROR_GENERIC;
	public static final StringHelper ERROR_IO;
	public static final StringHelper ERROR_NETWORK;
	public static final StringHelper ERROR_OUT_OF_MEMORY;
	public static final StringHelper ERROR_PROTOCOL;
	public static final StringHelper ERROR_SECURITY;
	public static final StringHelper INVALID_PARAMETER;

	static {
		new StringHelper("ixrelia",1);
		ERROR_GENERIC = new StringHelper("ixrelia",2);
		INVALID_PARAMETER = new StringHelper("ixrelia",3);
		new StringHelper("ixrelia",10);
		new StringHelper("ixrelia",11);
		new StringHelper("ixrelia",12);
		new StringHelper("ixrelia",13);
		new StringHelper("ixrelia",14);
		new StringHelper("ixrelia",15);
		new StringHelper("ixrelia",16);
		new StringHelper("ixrelia",17);
		new StringHelper("ixrelia",18);
		new StringHelper("ixrelia",19);
		new StringHelper("ixrelia",30);
		ERROR_SECURITY = new StringHelper("ixrelia",31);
		new StringHelper("ixrelia",32);
		ERROR_IO = new StringHelper("ixrelia",33);
		new StringHelper("ixrelia",34);
		ERROR_CONNECTION = new StringHelper("ixrelia",35);
		new StringHelper("ixrelia",36);
		ERROR_CERTIFICATE = new StringHelper("ixrelia",37);
		new StringHelper("ixrelia",50);
		new StringHelper("ixrelia",51);
		new StringHelper("ixrelia",52);
		ERROR_PROTOCOL = new StringHelper("ixrelia",53);
		ERROR_OUT_OF_MEMORY = new StringHelper("ixrelia",54);
		ERROR_NETWORK = new StringHelper("ixrelia",55);
	}

	/**
	 * An empty private Constructor will protect the error type class from
	 * instantiation.
	 */
	private ErrorType() {
	}
}
