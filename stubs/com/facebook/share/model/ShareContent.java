// Stand-in for com.facebook.share.model.ShareContent (4.x API): the common type of shared contents.
package com.facebook.share.model;

public abstract class ShareContent
{
}
