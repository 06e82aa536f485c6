// Stand-in for the "analysis" plugin, the front of an ad-analysis (install attribution) service that
// is not part of this build: UserPlugin tells it of each app start after a login; it sends nothing
// and records each start (the version name it is told) for tests to read.
package analysis;

import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.interfaces.AdAnalysisPluginInterface;

import java.util.ArrayList;
import java.util.List;

public class AdAnalysisPlugin extends Plugin implements AdAnalysisPluginInterface {

	private static final List<String> STARTS = new ArrayList<String>();

	public AdAnalysisPlugin() {
	}

	@Override
	public void analysisStartApp(Context context, String versionName) {
		synchronized (STARTS) {
			STARTS.add(versionName);
		}
	}

	/** The version names of the recorded starts, oldest first. */
	public static List<String> getRecordedStarts() {
		synchronized (STARTS) {
			return new ArrayList<String>(STARTS);
		}
	}

}
