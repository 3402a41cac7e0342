/*
 * Holds one ticket's id, category and subcategory as public strings with read-only getters.
 */
package com.belrania.model;

public class TicketObj {
    public String ticketId, ticketCatagory, ticketSubCatagory;

    public String getTicketId() {
        return ticketId;
    }

    public String getTicketCatagory() {
        return ticketCatagory;
    }

    public String getTicketSubCatagory() {
        return ticketSubCatagory;
    }

    /**
     * Only id and category are set; ticketSubCatagory stays null until the public field is
     * assigned directly.
     */
    public TicketObj(String ticketId, String ticketCatagory) {
        this.ticketId = ticketId;
        this.ticketCatagory = ticketCatagory;
    }
}
