package com.rallevo.pengpeng360.entry;

/**
 * One labelled figure of the member report (label and amount, as a business report row).
 */
public class MemberInfo extends BusinessLabelItem {
}
