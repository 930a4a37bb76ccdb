/*
 * Handles a tap on a category button. The button's tag is an index that flips the submenu to that
 * child and picks the section key whose first service type supplies the header note and the menu
 * list.
 */
package cn.braretra.client.activity;

import android.view.View;

import cn.braretra.client.model.ServiceType;
import cn.braretra.util.StringUtil;

import java.util.List;

/**
 * <p>
 * cn.braretra.client.activity.StationCategoryClickListener
 * </p>
 * <p>
 * 分类按钮单击事件
 * </p>
 */
class StationCategoryClickListener implements View.OnClickListener {
	final
	StationActivity activity;

	StationCategoryClickListener(final StationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int index = (Integer) view.getTag();
		activity.submenuFlipper.setDisplayedChild(index);

		String subTypeText = activity.sectionKeys.get(index);
		List<ServiceType> serviceTypes = activity.menuxDb
				.findCatxByMenutype(subTypeText);
		// The flip above happens even when the key is blank or has no service type; in that case
		// the header and menu list keep their old content.
		if (!StringUtil.isBlank(subTypeText) && serviceTypes.size() > 0) {
			ServiceType serviceType = serviceTypes.get(0);

			activity.updateServiceTypeText(
					activity.sectionKeys.get(index),
					serviceType.getNote());

			List rs = activity.getMenusByServiceType(serviceType);
			activity.loadMenuItems(rs);
		}

	}

}
