package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Gives the resource keys of the field and role icons and draws the measurement watermark.
 */
@Copyright
public class FieldRendererHelper {
	private static final FieldRendererHelper INSTANCE = new FieldRendererHelper();
	private static final int ICON_GAP = 2;
	private static final float WATERMARK_ALPHA = 0.35f;

	public static FieldRendererHelper getInstance() {
		return INSTANCE;
	}

	/** Returns the key of the field's icon: its measurement level. */
	public String getFieldTypeResourceKey(Field field) {
		return getMeasurementTypeKey(field.getFieldMeasurement() == null ? MeasurementType.unknown : field.getFieldMeasurement());
	}

	private String getMeasurementTypeKey(MeasurementType measurement) {
		return "MeasurementType." + measurement;
	}

	public String getRoleTypeKey(RoleType role) {
		return "RoleType." + role;
	}

	/**
	 * Draws the icons of the measurement levels side by side.
	 * 
	 * @param systemResources the framework's resources, which hold the icons
	 * @param measurementTypes the measurement levels to show
	 * @param faded true to draw the icons faded, as a watermark
	 * @return the image (1 by 1 pixel if there are no icons)
	 */
	public BufferedImage getMeasuresWatermarkImage(SwingResourceProvider systemResources,
			List<MeasurementType> measurementTypes, boolean faded) {
		List<Image> images = new ArrayList<Image>();
		int width = 0;
		int height = 1;
		for (MeasurementType measurement : measurementTypes) {
			URL url = systemResources.getImageURL(getMeasurementTypeKey(measurement));
			if (url != null) {
				ImageIcon icon = new ImageIcon(url);
				images.add(icon.getImage());
				width += icon.getIconWidth() + (width > 0 ? ICON_GAP : 0);
				height = Math.max(height, icon.getIconHeight());
			}
		}
		BufferedImage image = new BufferedImage(Math.max(width, 1), height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		if (faded) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, WATERMARK_ALPHA));
		}
		int x = 0;
		for (Image icon : images) {
			g.drawImage(icon, x, 0, null);
			x += icon.getWidth(null) + ICON_GAP;
		}
		g.dispose();
		return image;
	}
}
