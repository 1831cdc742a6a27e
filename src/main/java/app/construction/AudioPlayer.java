package app.construction;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class AudioPlayer {

	private static Logger log =
		Logger.getLogger("de.telnetec.toolkit.audio.AudioManager");

	private static URL baseUrl = null;

	/**
	 * 
	 * @param url the base url to resolve resources
	 */
	public static void setBaseUrl(URL url) {
		baseUrl = url;
	}

	/**
	 * unix style name (with slashes)
	 * resolved against baseUrl if one is set,
	 * otherwise taken as a file path
	 */
	public static void playSound(String element) {
		URL url = null;
		log.debug("trying to play " + element);
		try {
			if (baseUrl == null) {
				// With no base URL, a relative name resolves against the working directory.
				url = new File(element).toURL();
			} else {
				url = new URL(baseUrl,element);
			}
			System.out.println("url = " + url);
			log.debug("URL=" + url);
		}
		catch (MalformedURLException e) {
			// A name that cannot become a URL is logged and skipped, and nothing is thrown to the
			// caller.
			log.error("could not get clip",e);
			return;
		}
	
		playClip(url);
	}

	public static void playClip(URL u) {
		AudioClip ac = Applet.newAudioClip(u);
		// play() starts the clip. The debug line after it does not mean playback has ended.
		ac.play();
		log.debug("play() done");
	}

}
