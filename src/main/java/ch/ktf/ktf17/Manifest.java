package ch.ktf.ktf17;

/**
 * Manifest constants of the app
 */
public final class Manifest {

	/* Permissions */
	public static final class permission {
		//Android cloud to device messaging
		public static final String C2D_MESSAGE = "ch.ktf.ktf17.permission.C2D_MESSAGE";
	}
}
