/*
 * Shows the limitations layout as a fixed screen. On versions newer than Android 14 the window is
 * laid out edge to edge, and the root is padded by the system bar insets so the content stays
 * clear of the status and navigation bars.
 */
package europe.de.ftdevelop.aviation.toolknife.Limitations;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;

public class Limitations_MainPage extends Activity
    {
	@Override
	public void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limitations_mainpage);
			
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
		 {
			RelativeLayout rootLayout = findViewById(R.id.limitation_root);
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) ->
			 {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				// Handing the insets back unconsumed leaves them available to child views.
				return insets;
			 });
		 }			
	  }
    }
