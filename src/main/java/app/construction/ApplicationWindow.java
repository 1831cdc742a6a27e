/*
 * Plain holder for one window's document, view port, menu-bar host and title. Each setter stores
 * the reference and each getter returns it, with no checks, so any of them is null until it is
 * set.
 */
package app.construction;

public class ApplicationWindow {
	private static final Logger log = Logger
			.getLogger("de.telnetec.controls.ApplicationFrame");

	private ViewPort view = null;
	private Document host = null;
	private FrameHost menuBar = null;
  private String title;

	public ViewPort getView() {
		return view;
	}

	public Document getHost() {
		return host;
	}

	public void setHost(Document from){
 		host = from;
	}

	public void setView(ViewPort from){
 		view = from;
	}

	public void setMenuBar(FrameHost from){
 		menuBar = from;
	}

	public FrameHost getMenuBar(){
 		return menuBar;
	}

  public void setTitle(String from){
    title = from;
  }

  public String getTitle(){
    return title;
  }

	/**
	 * The debug text lists host, menu bar and view; the title is left out.
	 */
	public String toString() {
		return "ApplicationWindow[" + host + "," + menuBar + "," + view + "]";
	}
}
