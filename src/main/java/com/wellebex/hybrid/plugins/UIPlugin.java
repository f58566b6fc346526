/*
 * Lets JavaScript drive the native tab bar and title bar. execute maps an action name to a helper,
 * which reads positional arguments, looks up views by resource name and posts the view change to
 * the UI thread. The tab helpers share getTabItemAt and getBadgeView, which return null when the
 * layout lacks a FragmentGroup or TabBarButton; a missing view is then ignored and the action
 * still reports OK.
 */
package com.wellebex.hybrid.plugins;

import android.view.View;
import android.widget.TextView;

import com.wellebex.hybrid.utils.ResUtil;
import com.wellebex.hybrid.widget.BadgeView;
import com.wellebex.hybrid.widget.FragmentGroup;
import com.wellebex.hybrid.widget.TabBarButton;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class UIPlugin
		extends CordovaPlugin
{

	/**
	 * bottom.switchToTab matches case-sensitively while the other actions ignore case, so
	 * "TOP.SETTITLE" works but "BOTTOM.SWITCHTOTAB" matches nothing.
	 */
	@Override
	public boolean execute(
			final String action,
			final JSONArray args,
			final CallbackContext callbackContext) throws JSONException
	{

		String callbackId = callbackContext.getCallbackId();
		PluginResult.Status status = PluginResult.Status.OK;
		PluginResult result = null;
		try
		{
			if ("bottom.switchToTab".equals(action))
			{
				int index = args.getInt(0);

				// The tab bar and its child are looked up on the calling thread; only the click is
				// posted to the UI thread.
				View target= cordova.getActivity().findViewById(
						ResUtil.getID(cordova.getActivity(), "framework_tab_bar"));

				if (target != null && FragmentGroup.class.isInstance(target))
				{
					FragmentGroup host = FragmentGroup.class.cast(target);

					if(index > -1 && index < host.getChildCount()){
						final View tab = host.getChildAt(index);
						if(tab != null){
							cordova.getActivity().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									tab.performClick();
								}
							});
						}
					}
				}
			}
			else if ("bottom.setBadgeValue".equalsIgnoreCase(action))
			{
				result = setBadgeValue(args, callbackId);
			}
			else if ("bottom.hideBadge".equalsIgnoreCase(action))
			{
				result = hideBadge(args, callbackId);
			}
			else if ("top.setTitle".equalsIgnoreCase(action))
			{
				result = setTopTitle(args, callbackId);
			}
			else if ("top.hide".equalsIgnoreCase(action))
			{
				result = hideTop(args, callbackId);
			}
			else if ("top.show".equalsIgnoreCase(action))
			{
				result = showTop(args, callbackId);
			}
		}
		catch (JSONException e)
		{
			// An exception here leaves result null, so the status-only result below carries
			// JSON_EXCEPTION.
			e.printStackTrace();
			status = PluginResult.Status.JSON_EXCEPTION;
		}

		// Returns false whenever no helper built a result, which covers bottom.switchToTab,
		// unknown actions and argument errors; a status-only result is still sent first.
		boolean cOllect = true;
		if (result == null)
		{
			cOllect = false;
			callbackContext.sendPluginResult(new PluginResult(status));
		}
		else
		{
			callbackContext.sendPluginResult(result);
		}

		return cOllect;
	}

	private PluginResult showTop(JSONArray args, String callbackId)
	{
		PluginResult result = new PluginResult(PluginResult.Status.OK);
		cordova.getActivity();


		return result;
	}

	private PluginResult hideTop(JSONArray args, String callbackId)
	{
		PluginResult result = new PluginResult(PluginResult.Status.OK);
		cordova.getActivity();

		return result;
	}

	private PluginResult setTopTitle(JSONArray args, String callbackId)
			throws JSONException
	{
		// Reads the title from args[0] and sets it on the hl_text_title view only if that view is
		// a TextView; isInstance is false for null, so a layout without that view is ignored.
		PluginResult result = new PluginResult(PluginResult.Status.OK);
		final String title = args.getString(0);
		cordova.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				View target = cordova.getActivity().findViewById(ResUtil.getID(cordova.getActivity(), "hl_text_title"));
				if (TextView.class.isInstance(target))
				{
					TextView.class.cast(target).setText(title);
				}
			}
		});

		return result;
	}

	private PluginResult setBadgeValue(JSONArray args, String callbackId)
			throws JSONException
	{
		PluginResult result = new PluginResult(PluginResult.Status.OK);

		// The value comes first and the tab index second: ["3", 1] sets the badge text "3" on the
		// second tab.
		int index = args.getInt(1);
		final View targetView = getTabItemAt(index);
		if (targetView != null)
		{
			final String value = args.getString(0);
			cordova.getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					BadgeView badge = getBadgeView(targetView);
					if (badge != null)
					{
						badge.setText(value);
						badge.show();
					}
				}
			});
		}
		return result;
	}

	private PluginResult hideBadge(JSONArray args, String callbackId)
			throws JSONException
	{
		PluginResult result = new PluginResult(PluginResult.Status.OK);

		// Unlike in setBadgeValue, the index is args[0] here. The badge is looked up before the
		// post, so only the hide call runs on the UI thread.
		int index = args.getInt(0);
		final BadgeView badge = getBadgeView(getTabItemAt(index));
		if (badge != null)
		{
			cordova.getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					badge.hide();
				}
			});
		}
		return result;
	}

	private View getTabItemAt(int index)
	{
		// Null when the framework_tab_bar view is absent or is not a FragmentGroup; otherwise
		// whatever the group returns for the index.
		View target = null;
		View host = cordova.getActivity().findViewById(
				ResUtil.getID(cordova.getActivity(), "framework_tab_bar"));
		if (FragmentGroup.class.isInstance(host))
		{
			target = FragmentGroup.class.cast(host).getRadioButtonAt(index);
		}
		return target;
	}


	// the tab's red point; null when the view is no tab button
	private BadgeView getBadgeView(View view)
	{
		BadgeView target = null;
		if (view instanceof TabBarButton)
		{
			TabBarButton button = (TabBarButton) view;
			// The red point is created on first use and kept on the button, so later calls reuse
			// the same BadgeView.
			if (button.getRedPointEffect() == null)
			{
				button.initRedPointCustomerEffect();
			}
			target = button.getRedPointEffect();
		}
		return target;
	}
}
