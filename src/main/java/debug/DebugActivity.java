/*
 * Shows the activity_debug layout on a YouTube player base activity and does nothing else.
 */
package debug;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.belrania.manager.R;

// activity for debugging and experimenting stuff
public class DebugActivity extends YouTubeBaseActivity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must run first, since Android throws if super.onCreate is skipped.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_debug);
    
  }
}
