// A plain stand-in for the share service's platform type, written for this project from its callers.
package cn.sharesdk.framework;

public abstract class Platform {

	/** Action code reported to PlatformActionListener for a share. */
	public static final int ACTION_SHARE = 9;

	public abstract String getName();

	/** What is shared on one platform. */
	public static class ShareParams {

		private String text;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}
}
