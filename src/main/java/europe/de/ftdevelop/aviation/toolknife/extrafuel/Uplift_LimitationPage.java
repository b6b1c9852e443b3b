/*
 * Computes fuel uplift limits on one Android screen: either the largest payload for an entered
 * block fuel, or the largest block fuel for an entered payload, bounded by maximum takeoff,
 * landing and zero fuel weights and an optional tank cap. Focusing the block fuel or payload field
 * picks the direction by setting mWertTyp and attaching the shared recompute watcher to that field
 * alone, so every later edit runs Berechnen, which reads all fields, fills the other one and marks
 * the limiting weight. Aircraft weights and taxi fuel are restored from SharedPreferences on
 * create and stored on stop. Menu items and buttons save, load or delete the aircraft weights
 * under a registration through DBAircraft. Editing any aircraft weight clears the registration
 * shown on screen.
 */
package europe.de.ftdevelop.aviation.toolknife.extrafuel;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;


/**
 * Activity keeping all inputs and results in fields; each calculation first copies the edits into
 * the float fields and then writes results back into the edits and info views.
 */
public class Uplift_LimitationPage extends Activity {
    public static String ACTION_UPLIFT_LIMITATION="europe.de.ftdevelop.aviation.uplift.Uplift_LimitationPage.ACTION_UPLIFT_LIMITATION";

    /**
     * Which field the calculation fills: Payload means block fuel is entered and payload computed,
     * BlockFuel the reverse, and None means neither field has had focus yet, so Berechnen only
     * reads values.
     */
    private enum WertTyp {Payload,BlockFuel,None};
    /**
     * Weight that set the allowed takeoff weight in the last calculation; it decides which limit
     * edit turns red and the wording of the limited text.
     */
    private enum LimitedTyp {TOW,ZFW,LW};

    private WertTyp mWertTyp=WertTyp.None;
    private LimitedTyp mLimitedTyp=LimitedTyp.TOW;

    private LinearLayout mButtonLayout=null;
    private EditText mTripFuelEdit=null, mTaxiEdit=null, mBlockFuelEdit=null, mPayLoadEdit=null,
        mDOWEdit=null, mMZFWEdit=null, mMTOWEdit=null, mMLWEdit=null, mMaxBlockEdit=null;
    private TextView mLimitedView=null, mBlockMinView=null, mBlockMaxView=null,mPayloadMaxView=null,
            mPayloadView=null,mBlockFuelView=null,mACDataView=null;
    private Button mLoadACButton=null, mSaveButton=null;

    /**
     * Parsed copies of the edits, refreshed by Werte_holen before each calculation; once read,
     * mBlockFuel holds the fuel after taxi, not the raw block entry.
     */
    private float mTripFuel=0,mTaxiFuel=0,mBlockFuel=0,mPayLoad=0,mDOW=0,mMZFW=0,mMTOW=0,mMLW=0,mMaxBlockFuel=0;
    /**
     * Smallest of the weight limits, written by Berechnen_Block and MaxAllowed_berechnen.
     */
    private float mAllowedTOW=0;
    /**
     * Stored under the key ShowSpinner; when true the load and save buttons replace the
     * registration line.
     */
    private boolean mShowButtons=false;
    private boolean mUseColorTextView=true;
    /**
     * Registration of the aircraft data on screen; empty when the weights were typed in or edited
     * after loading.
     */
    private String mRegistration="";
    private String mACDataText="Data valid for: ";

    /**
     * SharedPreferences file name shared by Settings_speichern and Setting_laden.
     */
    private String Dateiname_Settings="Uplift_Limitation_Settings";

    /*---------------------------------------------------------------------------------------------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.ShowTheme(this);
        setContentView(R.layout.uplift_limitation);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // API 35 and above: draw edge to edge and pad the root by the system bars.
            LinearLayout ll_root=(LinearLayout) findViewById(R.id.UpLiftlim_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            // Returning the insets unchanged lets child views still receive them after the root
            // has applied the padding.
            ViewCompat.setOnApplyWindowInsetsListener(ll_root,(v,windowInsets)->{
                Insets bars= windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(bars.left,bars.top,bars.right,bars.bottom);
                return windowInsets;
            });
        }

        mButtonLayout=(LinearLayout)findViewById(R.id.UpLift_Limitation_Botton_Layout);
        // Hidden until Setting_laden tells whether the buttons were enabled.
        mButtonLayout.setVisibility(View.GONE);

        mLoadACButton=(Button)findViewById(R.id.UpLift_Limitation_ACLoad_Button);
        mLoadACButton.setOnClickListener(LoadButton_ClickListener);

        mSaveButton=(Button)findViewById(R.id.UpLift_Limitation_ACSave_Button);
        mSaveButton.setOnClickListener(SaveButton_ClickListener);

        mLimitedView=(TextView)findViewById(R.id.UpLift_Limitation_LimitedView);
        mLimitedView.setText("");

        mBlockMinView=(TextView)findViewById(R.id.UpLift_Limitation_BlockMinInfo_View);
        mBlockMinView.setVisibility(View.GONE);

        mBlockMaxView=(TextView)findViewById(R.id.UpLift_Limitation_BlockMaxInfo_View);
        mBlockMaxView.setVisibility(View.GONE);

        mPayloadMaxView=(TextView)findViewById(R.id.UpLift_Limitation_PayloadMaxInfo_View);
        mPayloadMaxView.setVisibility(View.GONE);

        mACDataView=(TextView)findViewById(R.id.UpLift_Limitation_ACDataView);
        mACDataView.setText("");

        mPayloadView=(TextView)findViewById(R.id.UpLift_Limitation_PayLoad_TextView);
        // INVISIBLE rather than GONE keeps the space of both labels, so the layout does not jump
        // when FocusChangeListenerProc swaps them.
        mPayloadView.setVisibility(View.INVISIBLE);

        mBlockFuelView=(TextView)findViewById(R.id.UpLift_Limitation_BlockFuel_TextView);
        mBlockFuelView.setVisibility(View.INVISIBLE);

        mTripFuelEdit=(EditText)findViewById(R.id.UpLift_Limitation_TripFuel_Edit);
        // Trip and taxi recompute on every change; they are not aircraft data, so they lack the
        // registration watcher.
        mTripFuelEdit.addTextChangedListener(meinTextWatcher);

        mTaxiEdit=(EditText)findViewById(R.id.UpLift_Limitation_Taxi_Edit);
        mTaxiEdit.addTextChangedListener(meinTextWatcher);

        mBlockFuelEdit=(EditText)findViewById(R.id.UpLift_Limitation_BlockFuel_Edit);
        // Block fuel and payload get only the focus listener; the recompute watcher is attached
        // later to whichever of the two the user focuses, so the value the calculation writes into
        // the other field does not start another run.
        mBlockFuelEdit.setOnFocusChangeListener(focusListener);

        mPayLoadEdit=(EditText)findViewById(R.id.UpLift_Limitation_PayLoad_Edit);
        mPayLoadEdit.setOnFocusChangeListener(focusListener);

        mDOWEdit=(EditText)findViewById(R.id.UpLift_Limitation_DOW_Edit);
        mDOWEdit.addTextChangedListener(meinTextWatcher);
        // Aircraft weight fields carry two watchers: one recomputes, the other clears the loaded
        // registration because the values no longer match it.
        mDOWEdit.addTextChangedListener(ACData_TextWatcher);

        mMZFWEdit=(EditText)findViewById(R.id.UpLift_Limitation_MZFW_Edit);
        mMZFWEdit.addTextChangedListener(meinTextWatcher);
        mMZFWEdit.addTextChangedListener(ACData_TextWatcher);

        mMTOWEdit=(EditText)findViewById(R.id.UpLift_Limitation_MTOW_Edit);
        mMTOWEdit.addTextChangedListener(meinTextWatcher);
        mMTOWEdit.addTextChangedListener(ACData_TextWatcher);

        mMLWEdit=(EditText)findViewById(R.id.UpLift_Limitation_MLW_Edit);
        mMLWEdit.addTextChangedListener(meinTextWatcher);
        mMLWEdit.addTextChangedListener(ACData_TextWatcher);

        mMaxBlockEdit=(EditText)findViewById(R.id.UpLift_Limitation_MaxBlock_Edit);
        mMaxBlockEdit.addTextChangedListener(meinTextWatcher);
        mMaxBlockEdit.addTextChangedListener(ACData_TextWatcher);

        // Setting the restored text fires both watchers; Berechnen writes nothing while mWertTyp
        // is None, and the registration is read after the edits so ACData_TextWatcher cannot wipe
        // it.
        Setting_laden();
        // Nur bei Anwahl wird der Button soweit möglich sichtbar gemacht.
        if (mShowButtons) mButtonLayout.setVisibility(View.VISIBLE);

        // Runs after Setting_laden because it needs both the restored registration and the button
        // flag.
        SetTitle();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Storing on every stop keeps aircraft data and taxi fuel for the next launch; trip, block
        // fuel and payload are not stored.
        Settings_speichern();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean code=super.onPrepareOptionsMenu(menu);

        // The menu is rebuilt each time it is prepared, so the two checkable items show the
        // current flag values.
        menu.clear();
        menu.add(0,600,0,"Support mail");
        menu.add(0,700,0,"Backup/Restore");
        menu.add(0,300,0,"Load basic data");
        menu.add(0,200,0,"Save basic data");
        menu.add(0,400,0,"Delete basic data");
        //******************************************************************************************
        SubMenu selectionElements=menu.addSubMenu("Selection");
        selectionElements.add(0,510,0,"Show buttons").setCheckable(true).setChecked(mShowButtons);
        selectionElements.add(0,520,0,"Highlight Text").setCheckable(true).setChecked(mUseColorTextView);

        return code;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ids match those added in onPrepareOptionsMenu; any other id only returns the base
        // class result.
        boolean code = super.onOptionsItemSelected(item);
        switch(item.getItemId()) {
            case 200: {
                BasisDaten_speichern_Diloag();
                break;
            }

            case 300: {
                // true loads the picked registration, false offers it for deletion.
                BasisDaten_Selecktion(true);
                break;
            }

            case 400: {
                BasisDaten_Selecktion(false);
                break;
            }

            case 510: {
                mShowButtons=!mShowButtons;
                // Buttons and the registration line take turns on screen; with buttons shown,
                // SetTitle puts the registration on the load button instead.
                if (mShowButtons) {
                    mButtonLayout.setVisibility(View.VISIBLE);
                    mACDataView.setVisibility(View.GONE);
                } else {
                    mButtonLayout.setVisibility(View.GONE);
                    mACDataView.setVisibility(View.VISIBLE);
                }
                item.setChecked(mShowButtons);
                Settings_speichern();
                break;
            }

            case 520:{
                mUseColorTextView=!mUseColorTextView;
                // A null view with focus true runs the block fuel branch of
                // FocusChangeListenerProc, which resets colours and recomputes in payload mode
                // under the new highlight setting.
                FocusChangeListenerProc(null,true);
                Settings_speichern();
                item.setChecked(mUseColorTextView);
                break;
            }

            case 600: {
                Tools.SupportMail(this, "","Aviation Uplift/Fueling");
                break;
            }

            case 700: {
                // Starts the activity resolved for the backup action string of BackupLimitation.
                Intent intent=new Intent(BackupLimitation.ACTION_BACKUP_DB);
                startActivity(intent);
                break;
            }
        }

        return code;
    }

    /**
     * Shows the registration either in the data line, when buttons are hidden, or as the load
     * button label; with an empty registration the data line is hidden and the button keeps its
     * text.
     */
    private void SetTitle(){
        if (mRegistration.length()>0 && !mShowButtons) {
            mACDataView.setVisibility(View.VISIBLE);
            mACDataView.setText(mACDataText+mRegistration);
        } else {
            mACDataView.setVisibility(View.GONE);
            // Load Button zeigt die Registrierung
            if (mRegistration.length()>0) mLoadACButton.setText(mRegistration);
        }
    }

    /*---------------------------------------------------------------------------------------------*/
    private float getInputValue(EditText aEdit){
        // Passes 0 to Tools.ParseFloat as the fallback value for the field text.
        return Tools.ParseFloat(aEdit.getText().toString(),0);
    }

    // Blockfuel und Payload sind die unsicheren Zahlen und mit Rundungen behaftet.
    private void Werte_holen(){

        // After reading, block fuel loses the taxi fuel when it exceeds it, e.g. 15200 with taxi
        // 200 becomes 15000, and is then capped at the max block value, so from here on mBlockFuel
        // means fuel at takeoff.
        mTripFuel=getInputValue(mTripFuelEdit);

        mTaxiFuel=getInputValue(mTaxiEdit);

        mBlockFuel=getInputValue(mBlockFuelEdit);

        mPayLoad=getInputValue(mPayLoadEdit);

        mDOW=getInputValue(mDOWEdit);

        mMZFW=getInputValue(mMZFWEdit);

        mMTOW=getInputValue(mMTOWEdit);

        mMLW=getInputValue(mMLWEdit);

        mMaxBlockFuel=getInputValue(mMaxBlockEdit);
        // A zero or blank max block means no tank limit; 999999 is large enough that the later
        // caps do not apply in practice.
        if (mMaxBlockFuel==0) mMaxBlockFuel=999999;

        // Ist BlockFuel höher gewählt als Taxi ??
        if (mBlockFuel>mTaxiFuel) mBlockFuel-=mTaxiFuel;

        // Ist BlockFuel größer als MaxBlockFuel dann ist es das Limit
        if (mBlockFuel>mMaxBlockFuel && mMaxBlockFuel>0) mBlockFuel=mMaxBlockFuel;
    }

    /**
     * Resets all three limit edits to black first so a previous limit's red does not remain; only
     * the limit in mLimitedTyp turns red, and only with highlighting on, TOW being the fallback
     * branch.
     */
    private void Textfarbe_setzen(){
        mMZFWEdit.setTextColor(getResources().getColor(R.color.black));
        mMLWEdit.setTextColor(getResources().getColor(R.color.black));
        mMTOWEdit.setTextColor(getResources().getColor(R.color.black));
        if (!mUseColorTextView) return;

        if (mLimitedTyp==LimitedTyp.ZFW) {
            mMZFWEdit.setTextColor(getResources().getColor(R.color.red));
        } else
            if (mLimitedTyp==LimitedTyp.LW) {
                mMLWEdit.setTextColor(getResources().getColor(R.color.red));
            } else {
                mMTOWEdit.setTextColor(getResources().getColor(R.color.red));
            }
    }

    /**
     * Builds the message from mLimitedTyp; each enum value has its own text.
     */
    private void Limited_Text_setzen(){
        String result="";

        if (mLimitedTyp == LimitedTyp.ZFW) result=" Zero Fuel Weight";
        if (mLimitedTyp == LimitedTyp.TOW) result=" TakeOff Weight";
        if (mLimitedTyp == LimitedTyp.LW) result=" Landing Weight";

        result="You are "+result+" limited";

        mLimitedView.setText(result);
    }

    /**
     * Reads all inputs, then fills the field chosen by mWertTyp; each branch first hides the
     * warning views of the other mode, which no longer apply, and with mode None nothing on screen
     * changes.
     */
    private void Berechnen(){
        Werte_holen();

        if (mWertTyp==WertTyp.Payload) {
            mPayloadMaxView.setVisibility(View.GONE);
            Berechnen_Payload();
        }
        if (mWertTyp==WertTyp.BlockFuel) {
            mBlockMinView.setVisibility(View.GONE);
            mBlockMaxView.setVisibility(View.GONE);
            Berechnen_Block();
        }

        if (mWertTyp!= WertTyp.None) {
            Textfarbe_setzen();
            Limited_Text_setzen();
        }
    }

    /**
     * Block fuel mode. Example: DOW 40000, MZFW 60000, MTOW 75000, MLW 65000, trip 8000, taxi 200
     * and payload 15000 give ZFW 55000; MLW plus trip is 73000, below MTOW, so the flight is
     * landing limited and block fuel is 73000 - 55000 + 200 = 18200.
     */
    private void Berechnen_Block(){
        // Wenn Payload höher ist als erlaubtes dann wird max Payload gesetzt
        float maxPayload=mMZFW-mDOW;

        // Capping the payload keeps the zero fuel weight at or below MZFW, so this mode only ever
        // reports a TOW or LW limit.
        if (mPayLoad>maxPayload) {
            mPayLoad=maxPayload;
            mPayloadMaxView.setVisibility(View.VISIBLE);
            mPayloadMaxView.setText("Payload is greater than Max Payload. Values calculated with "+Tools.Zahl_kuerzen(mPayLoad,0));
        }else mPayloadMaxView.setVisibility(View.GONE);

        float IST_ZFW=mDOW+mPayLoad;
        mAllowedTOW=mMTOW;
        mLimitedTyp=LimitedTyp.TOW;

        // ------- lW ----------
        float allowed_LW=mMLW+mTripFuel;
        // Landing weight allows takeoff at MLW plus the trip fuel burnt on the way; the smaller of
        // this and MTOW wins.
        if (allowed_LW<mAllowedTOW)
        {
            mAllowedTOW=allowed_LW;
            mLimitedTyp=LimitedTyp.LW;
        }

        // Takeoff fuel is what fits between the limit and ZFW; taxi is added back because it is
        // burnt before takeoff and belongs to block fuel.
        float result=mAllowedTOW-IST_ZFW+mTaxiFuel;
        float best_blockfuel=result;
        // Limits the result to the tank cap; with no cap entered the 999999 value leaves it
        // unchanged.
        if (result>mMaxBlockFuel) best_blockfuel=mMaxBlockFuel;
        if (best_blockfuel>mMaxBlockFuel && mMaxBlockFuel>0) best_blockfuel=mMaxBlockFuel;

        // Bold and green mark the computed field, normal and blue the entered one.
        mPayLoadEdit.setTypeface(null, Typeface.NORMAL);
        mBlockFuelEdit.setTypeface(null, Typeface.BOLD);
        if (mUseColorTextView) {
            mPayLoadEdit.setTextColor(getResources().getColor(R.color.blue));
            mBlockFuelEdit.setTextColor(getResources().getColor(R.color.green));
        }
        // This setText does not rerun the calculation, because the block fuel edit lost its
        // recompute watcher when payload took focus.
        mBlockFuelEdit.setText(Tools.Zahl_kuerzen(best_blockfuel,0));
    }

    /**
     * Payload mode. Example: DOW 40000, MZFW 60000, MTOW 75000, MLW 65000, trip 8000, taxi 200 and
     * block 15200 give takeoff fuel 15000; the limits are 75000, 73000 and 75000, so the landing
     * limit applies and payload is 73000 - 55000 = 18000.
     */
    private void Berechnen_Payload(){
        MaxAllowed_berechnen();
        float maxPayload=MaxPayLoad_berechnen();

        mPayLoadEdit.setTypeface(null, Typeface.BOLD);
        mBlockFuelEdit.setTypeface(null, Typeface.NORMAL);
        if (mUseColorTextView) {
            mPayLoadEdit.setTextColor(getResources().getColor(R.color.green));
            mBlockFuelEdit.setTextColor(getResources().getColor(R.color.blue));
        }
        // Written into the payload edit, which lost its recompute watcher when block fuel took
        // focus, so no loop arises.
        mPayLoadEdit.setText(Tools.Zahl_kuerzen(maxPayload,0));

        // The raw entry is read again because mBlockFuel already had taxi removed and the cap
        // applied; only the raw text shows that the cap was exceeded.
        float ist_BlockFuel=Tools.ParseFloat(mBlockFuelEdit.getText().toString(),0);
        if (ist_BlockFuel>mMaxBlockFuel) {
            mBlockMaxView.setVisibility(View.VISIBLE);
            mBlockMaxView.setText("Block Fuel is more than Max Cap. Values are calculated with "+Tools.Zahl_kuerzen(mBlockFuel,0));
        } else
            mBlockMaxView.setVisibility(View.GONE);

        // Takeoff fuel below the trip fuel shows the minimum fuel notice.
        if (mBlockFuel<mTripFuel) {
            mBlockMinView.setVisibility(View.VISIBLE);
        } else
            mBlockMinView.setVisibility(View.GONE);
    }

    /**
     * Allowed takeoff weight is the smallest of MTOW, MLW plus trip fuel and MZFW plus takeoff
     * fuel; the comparisons are strict, so on a tie the earlier limit keeps the label.
     */
    private void MaxAllowed_berechnen(){
        mAllowedTOW =mMTOW;
        mLimitedTyp=LimitedTyp.TOW;

        // ------- lW ----------
        float allowed_LW=mMLW+mTripFuel;
        if (allowed_LW<mAllowedTOW)
        {
            mAllowedTOW=allowed_LW;
            mLimitedTyp=LimitedTyp.LW;
        }

        //------------ ZFW ----------
        float allowed_ZFW=mMZFW+mBlockFuel;
        if (allowed_ZFW<mAllowedTOW) {
            mAllowedTOW=allowed_ZFW;
            mLimitedTyp=LimitedTyp.ZFW;
        }
    }

    /**
     * Needs mAllowedTOW from MaxAllowed_berechnen first; the payload is what remains above DOW
     * plus takeoff fuel, and it comes out negative, unclamped, when that sum already exceeds the
     * allowed weight.
     */
    private float MaxPayLoad_berechnen(){
        float IST_ZFW=mDOW+mBlockFuel;
        return mAllowedTOW-IST_ZFW;
    }

    /*---------------------------------------------------------------------------------------------*/
    private void Settings_speichern(){
        SharedPreferences nDaten=getSharedPreferences(Dateiname_Settings,MODE_PRIVATE);
        SharedPreferences.Editor nEdit=nDaten.edit();

        nEdit.putString("TaxiFuel",mTaxiEdit.getText().toString());
        nEdit.putString("DOW",mDOWEdit.getText().toString());
        nEdit.putString("MZFW",mMZFWEdit.getText().toString());
        nEdit.putString("MTOW",mMTOWEdit.getText().toString());
        nEdit.putString("MLW",mMLWEdit.getText().toString());
        nEdit.putString("MaxBlock",mMaxBlockEdit.getText().toString());
        nEdit.putString("Registration",mRegistration);
        // The button flag uses the key ShowSpinner, which Setting_laden reads back.
        nEdit.putBoolean("ShowSpinner",mShowButtons);
        nEdit.putBoolean("ColorTextView",mUseColorTextView);
        // commit writes synchronously, so the values are stored before onStop returns.
        nEdit.commit();
    }

    private void Setting_laden(){
        SharedPreferences nDaten=getSharedPreferences(Dateiname_Settings,MODE_PRIVATE);

        // Each setText fires the field's watchers; the registration is read only after them for
        // the reason given in onCreate.
        mTaxiEdit.setText(nDaten.getString("TaxiFuel",""));
        mDOWEdit.setText(nDaten.getString("DOW",""));
        mMZFWEdit.setText(nDaten.getString("MZFW",""));
        mMTOWEdit.setText(nDaten.getString("MTOW",""));
        mMLWEdit.setText(nDaten.getString("MLW",""));
        mMaxBlockEdit.setText(nDaten.getString("MaxBlock",""));

        mRegistration=nDaten.getString("Registration","");
        mShowButtons=nDaten.getBoolean("ShowSpinner",false);
        // Highlighting defaults to on and buttons to off, matching the field initialisers.
        mUseColorTextView=nDaten.getBoolean("ColorTextView",true);
    }

    /*---------------------------------------------------------------------------------------------*/
    private void BasisDaten_speichern_Diloag(){
        // Empty input is ignored; an existing registration asks before overwriting, a new one is
        // inserted.
        new europe.de.ftdevelop.toolbox.InputBox(this, "Please enter new registration", new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String Eingabe) {
                if (Eingabe.length()>0) {
                    if (DBAircraft.RegistrationExists(Uplift_LimitationPage.this,Eingabe))
                        DoppleteKennung_nachfragen(Eingabe);
                    else BasisDaten_speichern(Eingabe,true);
                }
            }
        });
    }

    private void DoppleteKennung_nachfragen(final String aRegistration){
        new DialogBox(this,DialogBox.ButtonTyp.YesNO,"","The registration exits already. Do you want to overwrite it?", new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                // Only the confirming button saves, as an update of the row with that
                // registration.
                BasisDaten_speichern(aRegistration,false);
            }
        });
    }

    /**
     * Stores the aircraft weights as their edit text rather than parsed numbers, so blank fields
     * are saved as empty strings.
     */
    private ContentValues getValues(String aRegistration){
        ContentValues lVerg=new ContentValues();
        lVerg.put(DBAircraft.REGISTRATION,aRegistration);

        lVerg.put(DBAircraft.REGISTRATION,aRegistration);
        lVerg.put(DBAircraft.DOW,mDOWEdit.getText().toString());
        lVerg.put(DBAircraft.MTOW,mMTOWEdit.getText().toString());
        lVerg.put(DBAircraft.MLW,mMLWEdit.getText().toString());
        lVerg.put(DBAircraft.MZFW,mMZFWEdit.getText().toString());
        lVerg.put(DBAircraft.MBlockFuel,mMaxBlockEdit.getText().toString());
        return lVerg;
    }

    /**
     * NewSatz chooses insert for a new registration or update of the row with that registration;
     * the registration shown on screen is not changed here.
     */
    private void BasisDaten_speichern(String aRegistration, boolean NewSatz){
        DBAircraft myDBAircraft=new DBAircraft();
        if (NewSatz)
            myDBAircraft.insert(getValues(aRegistration));
        else myDBAircraft.update(getValues(aRegistration),aRegistration);
        myDBAircraft.close();
    }

    /*---------------------------------------------------------------------------------------------*/
    private void BasisDaten_Selecktion(final boolean aLoadData){
        DBAircraft myDBAircraft=new DBAircraft();
        // The registrations cursor feeds the picker; the callback sends the chosen text to loading
        // or to the delete dialog according to aLoadData.
        Cursor mCursor=myDBAircraft.getRegistrations();
        myDBAircraft.close();

        SelectionPicker LoadSelectionPicker=new SelectionPicker(this,SelectionPicker.ItemTyp.NormalItem,mCursor,1,"Selection", new SelectionPicker.OnSelectionSelected(){
            @Override
            public void onSelectionSelected(String Selection,int Id) {
                if (aLoadData) {
                    BasisDaten_laden(Selection);
                } else {
                    BasisDaten_loeschen_Dialog(Selection);
                }
            }
        },null);
    }

    /**
     * Fills the five weight fields from the stored row; the registration is set only afterwards
     * because each setText fires ACData_TextWatcher, which clears it, and with a null cursor the
     * fields keep their values while the registration is still set.
     */
    private void BasisDaten_laden(String aRegistration){
        DBAircraft myDBAircraft=new DBAircraft();
        Cursor mCursor=myDBAircraft.getValues(aRegistration);
        if (mCursor!=null) {
            mDOWEdit.setText(DB_Tool.getString(mCursor,DBAircraft.DOW,""));
            mMTOWEdit.setText(DB_Tool.getString(mCursor,DBAircraft.MTOW,""));
            mMLWEdit.setText(DB_Tool.getString(mCursor,DBAircraft.MLW,""));
            mMZFWEdit.setText(DB_Tool.getString(mCursor,DBAircraft.MZFW,""));
            mMaxBlockEdit.setText(DB_Tool.getString(mCursor,DBAircraft.MBlockFuel,""));
            mCursor.close();
        }
        myDBAircraft.close();
        mRegistration=aRegistration;
        SetTitle();
    }

    private void BasisDaten_loeschen_Dialog(final String aRegistration){
        new DialogBox(this,DialogBox.ButtonTyp.YesNO,"Delete","Do you want to delete this item:\n"+aRegistration, new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                BasisDaten_loeschen(aRegistration);
            }
        });
    }

    /**
     * The toast appears only when at least one row was removed.
     */
    private void BasisDaten_loeschen(String aRegistration){
        DBAircraft myDBAircraft=new DBAircraft();
        if (myDBAircraft.delete(aRegistration)>0)
            Tools.ExcepToast(this, "Entry was deleted");
        myDBAircraft.close();
    }

    /*---------------------------------------------------------------------------------------------*/
    private View.OnFocusChangeListener focusListener=new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View view, boolean focus) {
            FocusChangeListenerProc(view, focus);
        }
    };

    /**
     * Focus on block fuel, or a null view from the highlight menu item, switches to payload mode;
     * focus on payload switches to block fuel mode. Both branches remove the recompute watcher
     * from both edits and add it back only to the focused one, so it is never attached twice and
     * the computed field can be written without a recursive run. Losing focus only moves the
     * cursor.
     */
    private void FocusChangeListenerProc(View view,boolean focus){
        // Wer das Feld assoziert hat Block fuel wird das geändert.
        if ((view==mBlockFuelEdit || view==null) && focus) {
            // TextChangeListener kurz ausschalten.
            mPayLoadEdit.removeTextChangedListener(meinTextWatcher);
            mBlockFuelEdit.removeTextChangedListener(meinTextWatcher);

            mBlockFuelEdit.setTextColor(getResources().getColor(R.color.black));
            mPayLoadEdit.setTextColor(getResources().getColor(R.color.black));
            mWertTyp=WertTyp.Payload;

            // TextChangeListener wird wieder eingeschaltet
            mBlockFuelEdit.addTextChangedListener(meinTextWatcher);

            // Bedeutung des Textes ändern
            mBlockFuelView.setVisibility(View.INVISIBLE);
            mPayloadView.setVisibility(View.VISIBLE);

            mBlockFuelEdit.setTypeface(null, Typeface.BOLD);
            if (mUseColorTextView) mBlockFuelEdit.setTextColor(getResources().getColor(R.color.green));
            mPayLoadEdit.setTypeface(null, Typeface.NORMAL);
            if (mUseColorTextView) mPayLoadEdit.setTextColor(getResources().getColor(R.color.blue));
            // Recomputes at once so the payload shows for the current block fuel without waiting
            // for an edit.
            Berechnen();
        }

        // Wer das Feld assoziert hat Payload wird das geändert.
        if (view==mPayLoadEdit && focus) {
            // TextChangeListener kurz ausschalten.
            mPayLoadEdit.removeTextChangedListener(meinTextWatcher);
            mBlockFuelEdit.removeTextChangedListener(meinTextWatcher);

            mBlockFuelEdit.setTextColor(getResources().getColor(R.color.black));
            mPayLoadEdit.setTextColor(getResources().getColor(R.color.black));
            mWertTyp=WertTyp.BlockFuel;

            // TextChangeListener wird wieder eingeschaltet
            mPayLoadEdit.addTextChangedListener(meinTextWatcher);

            //Bedeutung des Textes ändern
            mBlockFuelView.setVisibility(View.VISIBLE);
            mPayloadView.setVisibility(View.INVISIBLE);

            mPayLoadEdit.setTypeface(null, Typeface.BOLD);
            if (mUseColorTextView) mPayLoadEdit.setTextColor(getResources().getColor(R.color.green));
            mBlockFuelEdit.setTypeface(null, Typeface.NORMAL);
            if (mUseColorTextView) mBlockFuelEdit.setTextColor(getResources().getColor(R.color.blue));

            // Berechnen
            Berechnen();
        }

        //Cursor setzen
        try {
            // Puts the cursor at the end of the text; a null view from the menu path throws here
            // and the empty catch drops it.
            String set=((EditText) view).getText().toString();
            ((EditText) view).setSelection(set.length());
        } catch (Exception e) {

        }
    }

    /**
     * Opens the same save dialog as the menu item.
     */
    private View.OnClickListener SaveButton_ClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            BasisDaten_speichern_Diloag();
        }
    };

    /**
     * Opens the same picker as the menu's load item, in load mode.
     */
    private View.OnClickListener LoadButton_ClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            BasisDaten_Selecktion(true);
        }
    };

    /*---------------------------------------------------------------------------------------------*/
    private TextWatcher meinTextWatcher=new TextWatcher(){
        // Recomputes after any change in a field that carries this watcher.
        @Override
        public void afterTextChanged(Editable arg0) {
            Berechnen();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {}
    };

    /**
     * Attached only to the five aircraft weight fields.
     */
    private TextWatcher ACData_TextWatcher=new TextWatcher(){
        @Override
        public void afterTextChanged(Editable arg0) {
            // Spezial edit wurde verändert. Daher ist der Inhalt nicht mehr gültig,
            // die Datenanzeige wird ausgeblendet und der Load Button zeigt wieder "Load AC"
            mRegistration="";

            mACDataView.setVisibility(View.GONE);
            // The load button returns to its default label, replacing a registration that SetTitle
            // may have written there.
            mLoadACButton.setText("Load AC");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {}
    };
}
