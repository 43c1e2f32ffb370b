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

	/** @return the property the validation checks, whose control takes the focus */
	public String getProperty() {
		return getStringAttribute("property");
	}

	/** @return the ID of the element that takes the focus instead, or null */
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
