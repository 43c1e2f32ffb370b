package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * A validation of a feature: its Constraints, and the message (a Format) shown when they do not hold.
 */
@Copyright
public class ValidationSpecification extends AbstractSpecificationElement {

	@Override
	protected Object getDefault(String attributeName) {
		switch (attributeName) {
		case "messageType":
			return MessageType.ERROR;
		case "messageOption":
			return MessageOptionType.OK;
		default:
			return super.getDefault(attributeName);
		}
	}

	/**
	 * Gives the property the validation checks, whose control takes the focus.
	 * 
	 * @return the property's name
	 */
	public String getProperty() {
		return getStringAttribute("property");
	}

	/**
	 * Gives the ID of the element that takes the focus instead of the property's control.
	 * 
	 * @return the ID, or null
	 */
	public String getFocusId() {
		return getStringAttribute("focusId");
	}

	public MessageType getMessageType() {
		return (MessageType) getEnumAttribute("messageType");
	}

	public MessageOptionType getMessageOptionType() {
		return (MessageOptionType) getEnumAttribute("messageOption");
	}

	public String getMessageTitleKey() {
		return getStringAttribute("messageTitleKey");
	}
}
