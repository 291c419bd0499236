/*
 * Spring Social binding that exposes four operation groups: repair orders, technician reports,
 * sales orders and conversations.
 */
package com.dravoria.api;

import org.springframework.social.ApiBinding;

public interface RepairVideo extends ApiBinding {
	
	RepairOrderOperations repairOrderOperations();

    TechnicianReportOperations technicianReportOperations();

    SalesOrderOperations salesOrderOperations();

    ConversationOperations conversationOperations();
}
