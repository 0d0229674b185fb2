// Stand-in for the IM SDK's PlusMenu (that part of the SDK is not here): one entry of the chat
// view's plus menu.
package imsdk.views.model;

public class PlusMenu {
	private int menuImageresId;
	private String menuName;
	private int menuNameColor;

	public int getMenuImageresId() {
		return menuImageresId;
	}

	public void setMenuImageresId(int menuImageresId) {
		this.menuImageresId = menuImageresId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public int getMenuNameColor() {
		return menuNameColor;
	}

	public void setMenuNameColor(int menuNameColor) {
		this.menuNameColor = menuNameColor;
	}
}
