package it.dv.pocket.engine.gui.maschere.strumenti;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;

import app.host.BasicMenuActivity;

/**
 * Desktop entry of the tools: one button for each tool and game, started as the side menus do.
 */
public class MascheraStrumenti extends BasicMenuActivity implements View.OnClickListener {

    // Titoli degli strumenti e dei giochi, che sono anche le voci passate a launchMenuItem
    public static final int[] TOOLS = {R.string.number_subtitle, R.string.identification_title,
            R.string.mnu_values, R.string.exchange_title, R.string.metal_detector_title,
            R.string.ruler_title, R.string.magnifying_glass_title, R.string.identify_game_title,
            R.string.compare_game_title, R.string.memory_game_title, R.string.fifteen_game_title,
            R.string.mine_game_title, R.string.identify_flag_game};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_strumenti, true);
        LinearLayout list = findViewById(R.id.listStrumenti);
        for (int title : TOOLS) {
            MyTextButton button = new MyTextButton(this);
            button.setText(title);
            button.setTag(title);
            button.setOnClickListener(this);
            list.addView(button, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        launchMenuItem((Integer) v.getTag());
    }
}
