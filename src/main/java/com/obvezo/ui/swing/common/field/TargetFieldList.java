package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.GeometryType;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.WatermarkType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.common.DialogUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.ListSelectionModel;

/**
 * A field list that fields are assigned to, up to a maximum number; while empty it shows the measurement
 * levels it accepts as a watermark.
 */
@Copyright
public class TargetFieldList extends FieldList {
	private static final int MINIMUM_ROWS = 3;
	private final int maxFields;
	private BufferedImage watermark;

	/**
	 * Makes an empty target field list.
	 * 
	 * @param systemResources the framework's resources, for the field icons and labels
	 * @param maxFields the most fields the list takes; 0 or less for no limit
	 * @param watermarkTypes the kinds of watermark shown while the list is empty
	 * @param measurementTypes the measurement levels the list accepts
	 * @param geometryTypes the geometry types the list accepts
	 */
	public TargetFieldList(SwingResourceProvider systemResources, int maxFields, List<WatermarkType> watermarkTypes,
			List<MeasurementType> measurementTypes, List<GeometryType> geometryTypes) {
		super(systemResources, false, false);
		this.maxFields = maxFields > 0 ? maxFields : -1;
		if (this.maxFields == 1) {
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		if (watermarkTypes != null && watermarkTypes.contains(WatermarkType.measurement) && measurementTypes != null
				&& !measurementTypes.isEmpty()) {
			watermark = FieldRendererHelper.getInstance().getMeasuresWatermarkImage(systemResources, measurementTypes, true);
		}
	}

	@Override
	public int getMaxLimitOfList() {
		return maxFields;
	}

	/** Tells whether the list also serves as the source of other lists, which lifts its drop restrictions. */
	public boolean isDataSource() {
		return false;
	}

	public boolean isAllowDuplicates() {
		return false;
	}

	@Override
	public Dimension getMinimumSize() {
		int rows = maxFields == 1 ? 1 : MINIMUM_ROWS;
		return new Dimension(DialogUtil.getFieldListWidth(), getFixedCellHeight() * rows + 4);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (watermark != null && getModel().getSize() == 0) {
			g.drawImage(watermark, getWidth() - watermark.getWidth() - 2, getHeight() - watermark.getHeight() - 2, null);
		}
	}
}
