/*
 * Plain holder of one promoted app's four strings, with a getter and setter each; nothing is
 * checked, and any field may be null until set.
 */
package videomedia.totalvideoconverter.Splash;

/**
 * One promoted app: its name, its store link, its maker's account link and its icon's URL.
 */
public class AppInfo
{
	private String name;
	private String link;
	private String accountLink;
	private String icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getAccountLink() {
		return accountLink;
	}

	public void setAccountLink(String accountLink) {
		this.accountLink = accountLink;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
