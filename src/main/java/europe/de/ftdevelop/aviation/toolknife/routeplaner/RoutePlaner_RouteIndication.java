/*
 * Shows the pairs of one saved route and offers Edit, Delete and Increase/Decrease menu items. The
 * route key comes from the "mRouteID" extra. The list is reloaded in every onResume, so changes
 * made on the input page show when the user returns. Edit opens the input page with the edit
 * action and passes the same key as "Nr".
 */
package europe.de.ftdevelop.aviation.toolknife.routeplaner;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class RoutePlaner_RouteIndication extends Activity implements View.OnClickListener
{
	public static String ACTION_ROUTEPLANER_ROUTEINDICATION="europe.de.ftdevelop.aviation.toolknife.routeplaner.ACTION_ROUTEPLANER_ROUTEINDICATION";
	
	private ArrayList<RouteDaten> RoutePairs=new ArrayList<RouteDaten>();
	private ListView mTabelle=null;
	private Button mEdit_Button=null,mDelete_Button=null;
	
	/**
	 * Stays -1 when the extra is missing; onResume then loads nothing.
	 */
	private long mRouteID=-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Theme.ShowTheme(this);
		setContentView(R.layout.routeplaner_routeindication);
		
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
			RelativeLayout rootView=findViewById(R.id.RoutePlaner_indication_root);
			
			
			WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
			
			ViewCompat.setOnApplyWindowInsetsListener(rootView,(view,windowInsets)->{
				
				Insets insets=windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				
				view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				
				return windowInsets;
			});
		}
				
		mTabelle=(ListView)findViewById(R.id.RoutePlaner_Indication_Tabelle_ListView);
		mEdit_Button=(Button)findViewById(R.id.RoutePlaner_Indication_Edit_Button);
		mEdit_Button.setOnClickListener(this);
		
		mDelete_Button=(Button)findViewById(R.id.RoutePlaner_Indication_Delete_Button);
		mDelete_Button.setOnClickListener(this);
		
		mRouteID=getIntent().getLongExtra("mRouteID", -1);
		
		
		
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The list reloads on each resume, not only at creation, so it reflects edits just saved
		// on the input page.
		if(mRouteID>-1)Route_laden();
	}
	
	@Override
	public void onClick(View v)
	{
		if(v==mEdit_Button)
		{
			// The input page is started through its edit action, and the "Nr" key matches the
			// extra that page reads.
			Intent intent=new Intent(RoutePlaner_InputPage.ACTION_ROUTEPLANER_INPUT_EDIT);
			intent.putExtra("Nr", mRouteID);
			startActivityForResult(intent, 0);
		}
		
		if(v==mDelete_Button)Delete();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean erg=super.onCreateOptionsMenu(menu);
		
		// Item ids 200 and 300 are mapped in onOptionsItemSelected to Increase(true) and
		// Increase(false).
		menu.add(0,200,0,"Increase");
		menu.add(0,300,0,"Decrease");
		return erg;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean erg=super.onOptionsItemSelected(item);
		
		switch(item.getItemId())
		{
			case 200:
			
				Increase(true);
				
			break;
			
			case 300:
			
				Increase(false);
			
			break;
		}
		
		return erg;
	}
	
	/**
	 * Replaces the shown list with a fresh copy of the route's pairs from the database.
	 */
	private void Route_laden()
	{	
		RoutePairs.clear();
		
		DBRoute db=new DBRoute(this);
		RoutePairs=db.getRoutePairs(mRouteID);
		db.close();
		
		mTabelle.setAdapter(new Tabellen_Adapter(this,RoutePairs,true));
	}
	
	/**
	 * Passes the route key and the direction to the database; the shown list is not reloaded here.
	 */
	private void Increase(boolean aIncrease)
	{
		DBRoute db=new DBRoute(this);
		db.IncreaseDecrease(mRouteID, aIncrease);
		db.close();
	}
	
	/**
	 * After the user confirms, a positive result from DeleteRoute closes the page; any other
	 * result keeps the page open and shows a toast.
	 */
	private void Delete()
	{
		new DialogBox(this,DialogBox.ButtonTyp.YesNO,"Information","Do you want to delete this route?",new DialogBox.OnOkButtonListener()
		{
			
			@Override
			public void OnOkButton_Listener()
			{
				long Ret=-1;
				DBRoute db=new DBRoute(RoutePlaner_RouteIndication.this);
				Ret=db.DeleteRoute(mRouteID);
				db.close();
				
				if(Ret>0)
				{
					Tools.ExcepToast(RoutePlaner_RouteIndication.this, "Route deleted");
					finish();
				}
				else Tools.ExcepToast(RoutePlaner_RouteIndication.this, "Route colud not be deleted");
			}
		});
	}
}
