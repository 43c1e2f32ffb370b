package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a control that combines the subject fields of another property (subjectInputProperty).
 */
@Copyright
public class SubjectCombinationControlSpecification extends AbstractPropertyControlSpec {
}
