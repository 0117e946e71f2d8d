package com.ralrozo.an.adlibrary3;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.mediation.customevent.f;

/**
 * The panel ad shown in a layout of the host, top (1) or bottom (2). No panel content is served
 * here, so no panel is ever ready and a request reports failure.
 */
public class IGT_Ad_PanelV3
{
	// panel is showing
	public boolean e = false;

	RelativeLayout layout;
	f listener;
	int panelType = 0;

	public IGT_Ad_PanelV3(RelativeLayout layout)
	{
		this.layout = layout;
	}

	// AdMob custom-event listener
	public void a(f listener)
	{
		this.listener = listener;
	}

	// server parameter: the panel type
	public void a(String serverParameter)
	{
		try {
			panelType = Integer.parseInt(serverParameter.trim());
		} catch (NumberFormatException ex) {
			panelType = 0;
		}
	}

	public int a()
	{
		return panelType;
	}

	// whether a panel of this type is ready
	public boolean a(int type)
	{
		return false;
	}

	// report loaded
	public void h()
	{
		listener.e();
	}

	// report failed: no fill
	public void i()
	{
		listener.a(3);
	}

	// show the panel
	public void b()
	{
		e = true;
		if (layout != null)
			layout.setVisibility(View.VISIBLE);
	}

	// report opened
	public void f()
	{
		listener.b();
	}

	// back key: closes the panel
	public boolean d()
	{
		e = false;
		if (layout != null)
			layout.setVisibility(View.GONE);
		listener.c();
		return true;
	}
}
