/*
 * Lets the user choose a launcher background colour and a clock text colour, previews the
 * background on this screen, and saves both in the "simple_home_pref" preferences. onCreate calls
 * init to load the stored values and attach the radio listeners, then getCheckboxStatus to set the
 * radios from those values. The fields bgColor and timeColor hold the pending choice, which the
 * radio listeners and selectColor change. saveSetting writes that choice and closes the screen,
 * and wallpaperSetup opens the system wallpaper picker.
 */
package com.qualevel.prashant.touchlauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class Settings extends Activity {

    RadioButton rSolid, rSystem, rLight, rDark;
    RadioGroup rGroup, rGroup2;
    LinearLayout settingLayout;
    /**
     * bgColor holds a colour resource id, because it is passed to setBackgroundResource, while
     * timeColor holds a packed ARGB value such as Color.WHITE; the "bg" and "timeColor"
     * preferences store them in these same forms.
     */
    int bgColor, timeColor;
    SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
        getCheckboxStatus();
    }

    private void init() {
        sp = getSharedPreferences("simple_home_pref", MODE_PRIVATE);
        rSolid = findViewById(R.id.radioSolid);
        rSystem = findViewById(R.id.radioSystem);
        rLight = findViewById(R.id.radioLight);
        rDark = findViewById(R.id.radioDark);
        rGroup = findViewById(R.id.radioGroup);
        rGroup2 = findViewById(R.id.radioGroup2);
        settingLayout = findViewById(R.id.settingLayout);
        // The alpha resource id is the background default, and getCheckboxStatus reads it as the
        // system option.
        bgColor = sp.getInt("bg", R.color.alpha);
        timeColor = sp.getInt("timeColor", Color.WHITE);

        // Solid always sets deep orange as its starting colour and system sets alpha; selectColor
        // can then replace the solid colour with a palette choice.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioSolid){
                    bgColor = R.color.deep_orange;
                    showBackground(bgColor);
                }else if (checkedId == R.id.radioSystem){
                    bgColor = R.color.alpha;
                    showBackground(bgColor);
                }
            }
        });

        // The choice is only recorded here; the text colour is not previewed on this screen.
        rGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioLight){
                    timeColor = Color.WHITE;
                }else if(checkedId == R.id.radioDark){
                    timeColor = Color.BLACK;
                }
            }
        });
    }

    private void hideColorLayout() {
    }

    private void showColorLayout() {
    }

    /**
     * Any stored background other than the alpha id counts as solid. A stored time colour that is
     * neither white nor black leaves both time radios unchanged, and timeColor keeps the value
     * init loaded.
     */
    private void getCheckboxStatus() {
        int color = sp.getInt("bg", R.color.alpha);
        int storedTimeColor= sp.getInt("timeColor", Color.WHITE);
        if(color == R.color.alpha) {
            rSolid.setChecked(false);
            rSystem.setChecked(true);
            showBackground(color);
        }else {
            // Checking rSolid fires the rGroup listener, which sets and previews deep orange, so the
            // stored colour is put back and repainted after it.
            rSolid.setChecked(true);
            rSystem.setChecked(false);
            bgColor = color;
            showBackground(color);
        }

        if(storedTimeColor == Color.WHITE){
            rLight.setChecked(true);
            rDark.setChecked(false);
            timeColor = Color.WHITE;
        }else if(storedTimeColor == Color.BLACK){
            rLight.setChecked(false);
            rDark.setChecked(true);
            timeColor = Color.BLACK;
        }

    }

    /**
     * editor.clear() removes every key in this preferences file before the two values are written.
     * commit writes synchronously, so the values are stored before finish closes the screen.
     */
    public void saveSetting(View view) {
        SharedPreferences.Editor editor =sp.edit();
        editor.clear();
        editor.putInt("bg", bgColor);
        editor.putInt("timeColor", timeColor);
        editor.commit();
        finish();
    }

    /**
     * Maps the tapped button's view id to a colour resource id, for example button1 gives navy.
     * Any view other than the fifteen palette buttons falls back to alpha.
     */
    public void selectColor(View view) {
        int c= view.getId();
        switch (c){
            case R.id.button1:
                c =R.color.navy;
                break;
            case R.id.button2:
                c =R.color.red;
                break;
            case R.id.button3:
                c =R.color.pink;
                break;
            case R.id.button4:
                c =R.color.purple;
                break;
            case R.id.button5:
                c =R.color.deep_purple;
                break;
            case R.id.button6:
                c =R.color.indigo;
                break;
            case R.id.button7:
                c =R.color.blue;
                break;
            case R.id.button8:
                c =R.color.cyan;
                break;
            case R.id.button9:
                c =R.color.teal;
                break;
            case R.id.button10:
                c =R.color.green;
                break;
            case R.id.button11:
                c =R.color.light_green;
                break;
            case R.id.button12:
                c =R.color.amber;
                break;
            case R.id.button13:
                c =R.color.orange;
                break;
            case R.id.button14:
                c =R.color.deep_orange;
                break;
            case R.id.button15:
                c =R.color.blue_gray;
                break;
            default:
                c=R.color.alpha;
                break;
        }
        // This runs before bgColor is assigned because, if rSolid was unchecked, the listener
        // sets deep orange and would overwrite the picked colour.
        rSolid.setChecked(true);
        bgColor = c;
        showBackground(bgColor);
    }

    /**
     * c must be a resource id; an ARGB value passed here would be looked up as a resource.
     */
    private void showBackground(int c) {
        settingLayout.setBackgroundResource(c);
    }

    /**
     * Any exception from starting the picker, such as when no activity handles the intent, is
     * caught and ignored, so the tap does nothing.
     */
    public void wallpaperSetup(View view){
        try {
            startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
        }catch (Exception e){
        }
    }
}
