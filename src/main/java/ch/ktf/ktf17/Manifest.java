package ch.ktf.ktf17;

/**
 * 相应的应用程序的清单文件
 */
public final class Manifest {

	//相应的权限
	/* Permissions */
	public static final class permission {
		//android云到设备消息
		public static final String C2D_MESSAGE = "ch.ktf.ktf17.permission.C2D_MESSAGE";
	}
}
