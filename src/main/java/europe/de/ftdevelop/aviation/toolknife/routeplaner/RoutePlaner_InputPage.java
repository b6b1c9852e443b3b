/*
 * Lets the user build a route as an ordered list of airway/waypoint pairs plus departure and
 * destination airports, either as a new route or by editing a saved one. The pairs live only in
 * RoutePairs until Save, and each change rebuilds the list adapter from that list. Both text
 * fields suggest distinct values already stored in the route table through a FilterQueryProvider.
 * When started with the edit action and an "Nr" extra, the page loads that route and Save updates
 * it; otherwise Save inserts a new summary row and then its pairs. Saving needs four-character Dep
 * and Dest labels and at least one pair, and then closes the page.
 */
package europe.de.ftdevelop.aviation.toolknife.routeplaner;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class RoutePlaner_InputPage extends Activity implements View.OnClickListener
{	
	/**
	 * onCreate checks only the edit action; any other action, including the add one, leaves the
	 * page in insert mode.
	 */
	public static String ACTION_ROUTEPLANER_INPUT_ADD="europe.de.ftdevelop.aviation.toolknife.routeplaner.ACTION_ROUTEPLANER_INPUT_ADD";
	public static String ACTION_ROUTEPLANER_INPUT_EDIT="europe.de.ftdevelop.aviation.toolknife.routeplaner.ACTION_ROUTEPLANER_INPUT_EDIT";
	/**
	 * The list's order is the order that gets saved, and each row's number column shows the pair's
	 * index in this list.
	 */
	private ArrayList<RouteDaten> RoutePairs=new ArrayList<RouteDaten>();
	private AutoCompleteTextView mAirwayEdit=null,mWaypointEdit=null;
	private ListView mTabelle=null;
	private Button mNewPair_Button=null,mDep_Button=null,mDest_Button=null,mSaveRoute_Button=null;

	/**
	 * mRouteEdit becomes true only for the edit action, and mRouteEdit_Nr then holds the route key
	 * from the "Nr" extra, or -1 when the extra is absent.
	 */
	private boolean mRouteEdit=false;
	private long mRouteEdit_Nr=-1;
	
	/**
	 * Index of the row picked for changing; -1 means the next InsertPair appends a new pair.
	 */
	private int mSelectedTablePos=-1;
	
	/**
	 * Suggests airways by a case-insensitive substring match, with one row per distinct airway;
	 * typing "ul", for example, matches "UL602" because both sides are upper-cased.
	 */
	private FilterQueryProvider AirwayQueryProvider=new FilterQueryProvider()
	{		
		@Override
		public Cursor runQuery(CharSequence constraint)
		{
			DBRoute db=new DBRoute(RoutePlaner_InputPage.this);
			// Single quotes are doubled so the input stays inside the SQL string literal
			String SQL="Select * from "+DBRoute.TABLENAME_ROUTE+" where upper("+
				        DBRoute.KEY_AIRWAY+") like'%"+constraint.toString().toUpperCase().replace("'", "''")+"%' group by "+DBRoute.KEY_AIRWAY;
			
			Cursor c=db.RawQuery(SQL);
			db.close();
			
			return c;
		}
	};
	
	/**
	 * Same query as the airway provider, but it matches and groups the waypoint column.
	 */
	private FilterQueryProvider WaypointQueryProvider=new FilterQueryProvider()
	{		
		@Override
		public Cursor runQuery(CharSequence constraint)
		{
			DBRoute db=new DBRoute(RoutePlaner_InputPage.this);
			// Single quotes are doubled so the input stays inside the SQL string literal
			String SQL="Select * from "+DBRoute.TABLENAME_ROUTE+" where upper("+
				        DBRoute.KEY_WAYPOINT+") like'%"+constraint.toString().toUpperCase().replace("'", "''")+"%' group by "+DBRoute.KEY_WAYPOINT;
			
			Cursor c=db.RawQuery(SQL);
			db.close();
			
			return c;
		}
	};
	
	private AdapterView.OnItemClickListener WaypointItem_ClickListener=new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int posInAdapter, long id)
		{
			TextView text=(TextView) view;
			String s=text.getText().toString();
			mWaypointEdit.setText(s);
		
		}
	};
	
	/**
	 * Tapping a row copies its airway and waypoint (children 1 and 2 of the row layout) into the
	 * fields and remembers the row, so the next Insert overwrites that pair instead of appending.
	 */
	private AdapterView.OnItemClickListener ZeilenListener=new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int posInAdapter, long id)
		{
			LinearLayout l=(LinearLayout) view;
			TextView airway=(TextView)l.getChildAt(1);
			TextView ways=(TextView)l.getChildAt(2);
			
			mSelectedTablePos=posInAdapter;
			
			mAirwayEdit.setText(airway.getText().toString());
			mWaypointEdit.setText(ways.getText().toString());
			
		}
		
	
	
	};
	
	/**
	 * In pair mode the row's number view holds the list index; text that does not parse gives -1,
	 * which Element_loeschen ignores.
	 */
	private AdapterView.OnItemLongClickListener item_listener=new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,final int aPosition, long aId)
		{
			LinearLayout li=(LinearLayout)view;
			TextView t=(TextView)li.findViewById(R.id.RoutePlaner_InputPage_ListViewItem_ID);
			
			int Nr=Tools.ParseInt(t.getText().toString(), -1);
			
			Element_loeschen(Nr);
			// Returning true consumes the long press, so the row click does not also select the row.
			return true;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Theme.ShowTheme(this);
		setContentView(R.layout.routeplaner_inputpage);
		
		// Only above API 34 the window is drawn edge to edge, so the root is padded by the system
		// bar insets to keep content clear of the bars.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
			RelativeLayout rootView=findViewById(R.id.RoutePlaner_InputPage_root);
			
			
			WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
			
			ViewCompat.setOnApplyWindowInsetsListener(rootView,(view,windowInsets)->{
				
				Insets insets=windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				
				view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				
				return windowInsets;
			});
		}
		
		mTabelle=(ListView)findViewById(R.id.RoutePlaner_InputPage_Tabelle_ListView);
		mTabelle.setOnItemLongClickListener(item_listener);
		mTabelle.setOnItemClickListener(ZeilenListener);
		mAirwayEdit=(AutoCompleteTextView)findViewById(R.id.RoutePlaner_InputPage_Airway_Edit);
		// Enter on the airway field moves focus to the waypoint field; returning false still lets
		// the key take its default handling.
		mAirwayEdit.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View arg0, int KeyCode,KeyEvent arg2)
			{
				if (KeyCode == KeyEvent.KEYCODE_ENTER&&arg2.getAction()==KeyEvent.ACTION_DOWN)
		        {
					mWaypointEdit.requestFocus();
		            return false;
		        }
				return false;
			}
		});
	
		
		mWaypointEdit=(AutoCompleteTextView)findViewById(R.id.RoutePlaner_InputPage_Waypoint_Edit);
		// Enter on the waypoint field moves focus to the Insert button, so a pair can be typed
		// without touching the screen.
		mWaypointEdit.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View arg0, int KeyCode,KeyEvent arg2)
			{
				if (KeyCode == KeyEvent.KEYCODE_ENTER&&arg2.getAction()==KeyEvent.ACTION_DOWN)
		        {
					mNewPair_Button.requestFocus();
		            return false;
		        }
				return false;
			}
		});
		
		mWaypointEdit.setOnItemClickListener(WaypointItem_ClickListener);
		
		mNewPair_Button=(Button)findViewById(R.id.RoutePlaner_InputPage_InsertPair_Button);
		mNewPair_Button.setOnClickListener(this);
		mDep_Button=(Button)findViewById(R.id.RoutePlaner_InputPage_Dep_Button);
		mDep_Button.setOnClickListener(this);
		mDest_Button=(Button)findViewById(R.id.RoutePlaner_InputPage_Dest_Button);
		mDest_Button.setOnClickListener(this);
		
		mSaveRoute_Button=(Button)findViewById(R.id.RoutePlaner_InputPage_SaveRoute_Button);
		mSaveRoute_Button.setOnClickListener(this);
		
		
		// This must run after both fields are found, because it attaches adapters to them.
		AutoComplete_laden();
		
		//Extras checken
		try
		{
			// Only the edit action switches to edit mode; an exception while loading is caught,
			// and the page then stays open with whatever was loaded.
			if(getIntent().getAction()!=null)
			{
				if(getIntent().getAction().equals(ACTION_ROUTEPLANER_INPUT_EDIT))
				{
					mRouteEdit=true;
					mRouteEdit_Nr=getIntent().getLongExtra("Nr", -1);	
					Route_zum_Editieren_laden(mRouteEdit_Nr);
							
				}
			}
			
			
		}
		catch(Exception exp){}
	}

	@Override
	public void onClick(View v)
	{
		if(v==mNewPair_Button)
		{
			InsertPair();
		}
		
		// The Dep and Dest buttons store the airport codes as their own text, and Save_Route reads
		// them back from there.
		if(v==mDep_Button)Dep_Dest_Button_Click(mDep_Button, "Enter depature ap");
		if(v==mDest_Button)Dep_Dest_Button_Click(mDest_Button, "Enter destination ap");
		
		if(v==mSaveRoute_Button)
		{
			Save_Route();
		}
			
	}
	
	
	
	private void AutoComplete_laden()
	{
		AutoComplete_Airway(mAirwayEdit,DBRoute.KEY_AIRWAY,AirwayQueryProvider);
		AutoComplete_Airway(mWaypointEdit,DBRoute.KEY_WAYPOINT,WaypointQueryProvider);
	}
	
	/**
	 * Builds the starting cursor of distinct values of the given column and binds it to the
	 * field's dropdown. With a threshold of 1, suggestions appear after one typed character, and
	 * the filter provider then supplies the query for each constraint.
	 */
	private void AutoComplete_Airway(AutoCompleteTextView aView,String SpaltenName,FilterQueryProvider aFilterQueryProvider)
	{
		Cursor C=null;
		DBRoute db=new DBRoute(this);
		String SQL="Select "+DBRoute.KEY_ID+","+SpaltenName+" from "+DBRoute.TABLENAME_ROUTE+" group by "+SpaltenName;
       
        C=db.RawQuery(SQL);
		
        if (C!=null)
        {
            SimpleCursorAdapter aAuto = new SimpleCursorAdapter(this,
                    android.R.layout.simple_dropdown_item_1line,
                    C,
                    new String[]{SpaltenName},
                    new int[] {android.R.id.text1});

          
            aAuto.setFilterQueryProvider(aFilterQueryProvider);
            
            aView.setAdapter(aAuto);
            aView.setThreshold(1);            
           
            aView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int pos, long id)
				{
					TextView Text=(TextView)view;
					String T=Text.getText().toString();
					
					// An empty suggestion leaves the field unchanged; otherwise the caret moves to
					// the end of the chosen text.
					if(T.length()>0)
					{
						aView.setText(T);
						aView.setSelection(T.length());
					}
					
				}
			});
                     
        }
       
        db.close();
	}
	
	/**
	 * A key of -1 means no "Nr" extra was passed, so only a toast is shown. Otherwise the route's
	 * pairs are loaded, and the Dep and Dest labels are taken from the summary row whose ID
	 * matches the key.
	 */
	private void Route_zum_Editieren_laden(long aRouteNr)
	{
		if(aRouteNr==-1)
		{
			Toast.makeText(this, "Route can not be loaded", Toast.LENGTH_SHORT).show();
			return;
		}
		
		DBRoute db=new DBRoute(this);
		RoutePairs=db.getRoutePairs(aRouteNr);
		// The saved Dep and Dest are shown again, so Save keeps them unless the user changes them.
		for(RouteDaten Pair:db.getCityPairs("",""))
		{
			if(Pair.ID==aRouteNr){mDep_Button.setText(Pair.Dep);mDest_Button.setText(Pair.Dest);}
		}
		db.close();
		
		// When the route has no pairs, no adapter is set and the list stays empty.
		if(RoutePairs.size()>0)mTabelle.setAdapter(new Tabellen_Adapter(this,RoutePairs,true));
	}
	
	/**
	 * Overwrites the selected pair in place, then clears the selection so the following insert
	 * appends again.
	 */
	private void ChangePair(int pos)
	{
		RoutePairs.get(pos).Airway=mAirwayEdit.getText().toString();
		RoutePairs.get(pos).Waypoint=mWaypointEdit.getText().toString();
		
		mSelectedTablePos=-1;
	}
	
	
	/**
	 * When either field is empty, nothing happens. With row 2 selected, Insert overwrites pair 2;
	 * with no selection, it appends at the end. The fields are then cleared, focus returns to the
	 * airway field, and the list is rebuilt.
	 */
	private void InsertPair()
	{
		if(mAirwayEdit.getText().toString().length()==0||mWaypointEdit.getText().toString().length()==0)return;
		
		//Wenn das Element aus der List geändert werden soll
		if(mSelectedTablePos>-1)ChangePair(mSelectedTablePos);
		else
			RoutePairs.add(new RouteDaten(mAirwayEdit.getText().toString(),mWaypointEdit.getText().toString()));
		
		mAirwayEdit.setText("");
		mWaypointEdit.setText("");
		mAirwayEdit.requestFocus();
		
		mTabelle.setAdapter(new Tabellen_Adapter(this,RoutePairs,true));
	}
	
	
		
	/**
	 * The entered text is upper-cased onto the tapped button, so "eddf" becomes "EDDF".
	 */
	private void Dep_Dest_Button_Click(final Button aButton,String aInputBoxTitel)
	{
		new InputBox(this,aInputBoxTitel,InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,new InputBox.OnInputBox_Input()
		{
				
			@Override
			public void onInputBox_Input(String s)
			{
				aButton.setText(s.toUpperCase());
			}
		});
	}
	
	/**
	 * Checks run in this order: both airport labels must be exactly four characters ("EDF" fails),
	 * then at least one pair must exist. Only then is the route written, and the page closes after
	 * the write.
	 */
	private void Save_Route()
	{
		if(!(mDep_Button.getText().toString().length()==4&&mDest_Button.getText().toString().length()==4))
		{
			Tools.ExcepToast(this, "Enter dep/dest ap!");
			return;
		}
		
		if(RoutePairs.size()==0)
		{
			Tools.ExcepToast(this, "Enter one or more rote elements!");
			return;
		}
		
		if(!mRouteEdit)Neuen_Datensatz_einfuegen();
		else
		Datensatz_updaten(mRouteEdit_Nr);
		
		Toast.makeText(this, "Rote saved", Toast.LENGTH_SHORT).show();
		
		finish();
	}
	
	private void Datensatz_updaten(long pk)
	{
		// The summary row takes the entered Dep and Dest and the first waypoint as remark.
		// Save_Route guarantees at least one pair.
		String FirstPointWaypoint=RoutePairs.get(0).Waypoint;
		
		DBRoute db=new DBRoute(this);
			
		db.UpdatePair(pk,mDep_Button.getText().toString(),mDest_Button.getText().toString(),FirstPointWaypoint);
		db.UpdateRoute(pk, RoutePairs);
		db.close();
	}
	
	/**
	 * The summary row is inserted first to get its key, and the pairs are written under that key
	 * only when the returned key is above -1.
	 */
	private void Neuen_Datensatz_einfuegen()
	{
		String FirstPointWaypoint=RoutePairs.get(0).Waypoint;
		
		DBRoute db=new DBRoute(this);
		long PK=db.InsertPair(mDep_Button.getText().toString(),mDest_Button.getText().toString(),FirstPointWaypoint);
		
		if(PK>-1)
		db.InsertRoute(PK, RoutePairs);
		
		
	
		db.close();
		
	}
	
	/**
	 * A negative index is ignored, and the pair is removed only after the user confirms with Yes.
	 */
	private void Element_loeschen(final int aPosition)
	{
		if(aPosition<0)return;
		
		new DialogBox(RoutePlaner_InputPage.this,DialogBox.ButtonTyp.YesNO,"Delete","Do you want to delete this entry?",new DialogBox.OnOkButtonListener()
		{
			
			@Override
			public void OnOkButton_Listener()
			{
				RoutePairs.remove(aPosition);
				// The selection follows its row: it ends with the removed row and moves up one when
				// its row was below it.
				if(mSelectedTablePos==aPosition)mSelectedTablePos=-1;
				else if(mSelectedTablePos>aPosition)mSelectedTablePos--;
				// Rebuilding the adapter renumbers the rows from 0, so the number column again
				// matches the list indexes.
				mTabelle.setAdapter(new Tabellen_Adapter(RoutePlaner_InputPage.this,RoutePairs,true));		
			}
		});
	}
}
