/*
 * Gives the app one entry point whose four accessors return operation objects for repair orders,
 * technician reports, sales orders and conversations. Each constructor builds all four from
 * getRestTemplate of Spring Social's AbstractOAuth1ApiBinding, which returns the binding's single
 * template. The four-argument constructor has that template sign requests with the given OAuth 1
 * credentials, while the no-argument one leaves it unsigned.
 */
package com.dravoria.api.impl;

import com.dravoria.api.ConversationOperations;
import com.dravoria.api.RepairOrderOperations;
import com.dravoria.api.RepairVideo;
import com.dravoria.api.SalesOrderOperations;
import com.dravoria.api.TechnicianReportOperations;

import org.springframework.social.oauth1.AbstractOAuth1ApiBinding;

/**
 * This class is the implementation of the operations to the api.
 *
 */
public class RepairVideoTemplate extends AbstractOAuth1ApiBinding implements RepairVideo {

    private RepairOrderOperations repairOrderOperations;
    private TechnicianReportOperations technicianReportOperations;
    private SalesOrderOperations salesOrderOperations;
    private ConversationOperations conversationOperations;

    public RepairVideoTemplate() {
        super();
        // The operation objects are created once here, so each accessor below returns the same
        // instance on every call.
        repairOrderOperations = new RepairOrderTemplate(getRestTemplate());
        technicianReportOperations = new TechnicianReportTemplate(getRestTemplate());
        salesOrderOperations = new SalesOrderTemplate(getRestTemplate());
        conversationOperations = new ConversationTemplate(getRestTemplate());
    }


    public RepairVideoTemplate(String consumerKey, String consumerSecret, String accessToken, String accessTokenSecret) {
        super(consumerKey, consumerSecret, accessToken, accessTokenSecret);
        repairOrderOperations = new RepairOrderTemplate(getRestTemplate());
        technicianReportOperations = new TechnicianReportTemplate(getRestTemplate());
        salesOrderOperations = new SalesOrderTemplate(getRestTemplate());
        conversationOperations = new ConversationTemplate(getRestTemplate());
    }

    @Override
    public RepairOrderOperations repairOrderOperations() {
        return repairOrderOperations;
    }

    @Override
    public TechnicianReportOperations technicianReportOperations() {
        return technicianReportOperations;
    }

    @Override
    public SalesOrderOperations salesOrderOperations() {
        return salesOrderOperations;
    }

    @Override
    public ConversationOperations conversationOperations() {
        return conversationOperations;
    }


}
