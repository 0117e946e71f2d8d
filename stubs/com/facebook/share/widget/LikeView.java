// Stand-in for com.facebook.share.widget.LikeView (4.x API): a plain empty View; nothing is liked.
package com.facebook.share.widget;

import android.content.Context;
import android.view.View;

/**
 * A plain empty View; the SDK's LikeView is a FrameLayout with a working like button.
 */
public class LikeView extends View
{
	public enum Style { STANDARD, BUTTON, BOX_COUNT }

	public enum ObjectType { UNKNOWN, OPEN_GRAPH, PAGE }

	public enum HorizontalAlignment { CENTER, LEFT, RIGHT }

	String objectId;
	ObjectType objectType;
	Style style;
	HorizontalAlignment horizontalAlignment;

	public LikeView(Context context)
	{
		super(context);
	}

	public void setLikeViewStyle(Style style)
	{
		this.style = style;
	}

	public void setObjectIdAndType(String objectId, ObjectType objectType)
	{
		this.objectId = objectId;
		this.objectType = objectType;
	}

	public void setHorizontalAlignment(HorizontalAlignment alignment)
	{
		horizontalAlignment = alignment;
	}
}
