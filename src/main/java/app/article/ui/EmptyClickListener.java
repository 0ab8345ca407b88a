/*
 * Click listener that ignores both its fragment argument and every click.
 */
package app.article.ui;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(MultimediaFragment fragment){
    }

    @Override
    public void onClick(View v) {
    }

}
