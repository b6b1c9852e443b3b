/*
 * Turns a list of RouteDaten into rows in one of two modes. Pair mode shows the index, airway and
 * waypoint. Summary mode shows the ID, Dep and Dest, and main-page mode also shows the remark and
 * count. The adapter keeps the caller's list object, and the pages in this code set a new adapter
 * after changing it.
 */
package europe.de.ftdevelop.aviation.toolknife.routeplaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.toolknife.R;

import java.util.ArrayList;

public class Tabellen_Adapter extends BaseAdapter
{
	private Context context;
	private ArrayList<RouteDaten> RoutePairs;
	/**
	 * Routepair selects pair mode; mMainPage adds the remark and count views.
	 */
	boolean Routepair,mMainPage;

	/**
	 * Rows built by this constructor never show the remark or count.
	 */
	public Tabellen_Adapter(Context context,ArrayList<RouteDaten> rItems,boolean aPairs)
	{
		this.context = context;
		RoutePairs=rItems;
		Routepair=aPairs;
		mMainPage=false;
	}
	
	public Tabellen_Adapter(Context context,ArrayList<RouteDaten> rItems,boolean aPairs,boolean aMainPage)
	{
		this.context = context;
		RoutePairs=rItems;
		Routepair=aPairs;
		mMainPage=aMainPage;
	}

	@Override
	public int getCount()
	{
		return RoutePairs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return RoutePairs.get(position);
	}
	
	@Override
	public long getItemId(int arg0)
	{
		// Every row reports id 0, so callers find a row by its position or its number text, as the
		// input page's long press does.
		return 0;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		LinearLayout layoutItem;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row view is inflated on every call; the recycled view passed in is not reused.
		layoutItem = (LinearLayout) inflater.inflate(R.layout.routeplaner_inputpage_listviewitem, null);
				
		TextView aNumberView = (TextView) layoutItem.findViewById(R.id.RoutePlaner_InputPage_ListViewItem_ID);
		
		// In pair mode the number column is the list position, so the third pair shows 2; the
		// input page parses this number back as the index to delete.
		if(Routepair)aNumberView.setText(String.valueOf(position));
			else aNumberView.setText(String.valueOf(RoutePairs.get(position).ID));
		
		TextView aText1View=(TextView)layoutItem.findViewById(R.id.RoutePlaner_InputPage_ListViewItem_Text1);
		if(Routepair)aText1View.setText(RoutePairs.get(position).Airway);
			else aText1View.setText(RoutePairs.get(position).Dep);
		
		TextView aText2View=(TextView)layoutItem.findViewById(R.id.RoutePlaner_InputPage_ListViewItem_Text2);
		if(Routepair)aText2View.setText(RoutePairs.get(position).Waypoint);
			else aText2View.setText(RoutePairs.get(position).Dest);
		
		// The remark and count views are set visible and filled only in main-page mode.
		if(mMainPage)
		{
			TextView aText3View=(TextView)layoutItem.findViewById(R.id.RoutePlaner_InputPage_ListViewItem_Remark);
			aText3View.setVisibility(TextView.VISIBLE);
			aText3View.setText(RoutePairs.get(position).Remark);
			
			TextView aHappendView=(TextView)layoutItem.findViewById(R.id.RoutePlaner_InputPage_ListViewItem_Count);
			aHappendView.setVisibility(TextView.VISIBLE);
			aHappendView.setText(String.valueOf(RoutePairs.get(position).Anzahl));
		}
		
		return layoutItem;
	}
}
