/*
 * Shows on/off switches for sound and vibration, saved in SharedPrefs under setting_sound and
 * setting_vibrate, and both default to true. Each switch is a pair of buttons, and only the one
 * matching the current state is visible. Clicks go to the controller, and the public toggle
 * methods flip the saved value and redraw the matching pair.
 */
package com.vellelia.mylife.views;

import android.view.View;
import android.widget.RelativeLayout;

import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;
import net.zalralia.library.utils.SharedPrefs;

public class SoundSettingView extends ASCoreView {


    private ASButton btVibrateOn;
    private ASButton btVibrateOff;
    private ASButton btSoundOn;
    private ASButton btSoundOff;

    private RelativeLayout rlButtonSound;
    private RelativeLayout rlButtonVibrate;

    public SoundSettingView(ASCoreController controller) {
        super(controller);
    }

    @Override
    protected void initLayout() {
        act.setContentView(R.layout.sound_setting);


    }

    @Override
    protected void initValue() {


        // Views are looked up here rather than in initLayout, and initDefaultSwitch needs them, so
        // it runs last.
        rlButtonSound = (RelativeLayout)act.findViewById(R.id.rl_buttons_sound);
        rlButtonVibrate = (RelativeLayout)act.findViewById(R.id.rl_buttons_vibrate);

        btSoundOn = (ASButton)act.findViewById(R.id.bt_sound_on);
        btSoundOff = (ASButton)act.findViewById(R.id.bt_sound_off);
        btVibrateOn = (ASButton)act.findViewById(R.id.bt_vibrate_on);
        btVibrateOff = (ASButton)act.findViewById(R.id.bt_vibrate_off);


        btSoundOn.setOnClickListener(controller);
        btSoundOff.setOnClickListener(controller);
        btVibrateOn.setOnClickListener(controller);
        btVibrateOff.setOnClickListener(controller);

        initDefaultSwitch();
        

    }


    /**
     * A missing key counts as on, which matches the default used when toggling.
     */
    private void initDefaultSwitch() {

        if(SharedPrefs.getPreferenceBoolean(act,"setting_sound",true)){
            setSoundOn();
        }else{
            setSoundOff();
        }

        if(SharedPrefs.getPreferenceBoolean(act,"setting_vibrate",true)){
            setVibrateOn();
        }else{
            setVibrateOff();
        }

    }

    @Override
    public void cleanUp() {

    }


    /**
     * Reads the flag, inverts it, writes it back, then reads it again to pick the visible button.
     * A stored true, for example, becomes false and shows btSoundOff.
     */
    public void setSoundSwitchValue(){
        SharedPrefs.setPreference(act, "setting_sound",
                !SharedPrefs.getPreferenceBoolean(act, "setting_sound", true));

        if(SharedPrefs.getPreferenceBoolean(act,"setting_sound",true)){
            setSoundOn();
        }else{
            setSoundOff();
        }


    }

    /**
     * Same read, invert, write and redraw steps as setSoundSwitchValue, applied to
     * setting_vibrate.
     */
    public void setVibrateSwitchValue(){

        SharedPrefs.setPreference(act,"setting_vibrate",
                !SharedPrefs.getPreferenceBoolean(act,"setting_vibrate",true));

        if(SharedPrefs.getPreferenceBoolean(act,"setting_vibrate",true)){
            setVibrateOn();
        }else{
            setVibrateOff();
        }

    }

    /**
     * One button of each pair stays visible, and GONE removes the other from the layout, so the
     * pair takes the space of one button.
     */
    public void setSoundOn(){

        btSoundOn.setVisibility(View.VISIBLE);
        btSoundOff.setVisibility(View.GONE);

    }
    public void setSoundOff(){

        btSoundOn.setVisibility(View.GONE);
        btSoundOff.setVisibility(View.VISIBLE);

    }

    public void setVibrateOn(){

        btVibrateOn.setVisibility(View.VISIBLE);
        btVibrateOff.setVisibility(View.GONE);

    }

    public void setVibrateOff(){

        btVibrateOn.setVisibility(View.GONE);
        btVibrateOff.setVisibility(View.VISIBLE);

    }

}
