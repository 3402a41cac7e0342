/*
 * Shows the same activity_debug layout as DebugActivity on a YouTube player base, with no other
 * logic.
 */
package debug;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.belrania.manager.R;

// activity for debugging and experimenting stuff
public class DebugActivity2 extends YouTubeBaseActivity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Editing activity_debug changes both debug activities.
    setContentView(R.layout.activity_debug);
    
  }
}
