/*
 * Opens the tapped item from a tag list. The adapter reports the parent and child holders and
 * their positions, but only the item is used, together with the owning fragment's activity and
 * data type.
 */
package app.article.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.content.model.BaseModel;
import app.home.carousel.HomeCategoryAdapter;
import app.screen.ScreenUtils;

/*
TagFragment
*/
public class TagItemClickHandler implements HomeCategoryAdapter.OnChildClickListener {
    public final TagFragment owner;

    public TagItemClickHandler(TagFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChildClick(RecyclerView.ViewHolder parentHolder, RecyclerView.ViewHolder childHolder, int parentPos, int childPos, BaseModel item) {
        ScreenUtils.openContent(owner.activity, item, owner.activity.dataType);
    }

}
