// Stand-in for the satellite menu library (not served here): a main button that opens and closes
// one button per item, showing the item's drawable; a tap on an item calls the listener's
// eventOccured(id). The listener's names are spelt as in the library.
package android.view.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SatelliteMenu extends LinearLayout {

    public interface SateliteClickedListener {
        void eventOccured(int id);
    }

    private final List<View> itemButtons = new ArrayList<>();
    private SateliteClickedListener listener;
    private boolean open;

    public SatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Button mainButton = new Button(context);
        mainButton.setText("Menu");
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items appear and vanish at once in a vertical list, without the satellite menu
                // library's fan-out animation around the main button.
                open = !open;
                for (View item : itemButtons) {
                    item.setVisibility(open ? VISIBLE : GONE);
                }
            }
        });
        addView(mainButton);
    }

    public void addItems(List<SatelliteMenuItem> items) {
        for (final SatelliteMenuItem item : items) {
            ImageButton button = new ImageButton(getContext());
            button.setImageResource(item.drawable);
            button.setVisibility(open ? VISIBLE : GONE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.eventOccured(item.id);
                    }
                }
            });
            itemButtons.add(button);
            addView(button, getChildCount() - 1);
        }
    }

    public void setOnItemClickedListener(SateliteClickedListener listener) {
        this.listener = listener;
    }
}
