/*
 * Describes one mail recipient (address, display name, RecipientType and linked Member) and
 * provides static helpers that turn recipient lists into comma-separated strings. The two list
 * formatters share one pattern. Each optionally filters by type, then renders each kept recipient
 * with addressOrName or nameWithAddress and appends ", " after it. Finally it trims the trailing
 * separator. Message2 calls the protected variants from setTo and setCc to build its cached
 * strings.
 */
package cy.axiasoft.android.r360.core.model;

import java.io.Serializable;
import java.util.List;

public class Recipient implements Serializable{

    /**
     * Fixed Serializable version id; changing it makes previously serialized Recipient data
     * unreadable.
     */
    private static final long serialVersionUID = -835370089326771449L;

    /**
     * Joins the address (or else the display name) of every recipient, separated by comma.
     *
     * @param recipients
     * @return String
     */
    protected static String formatAddresses(List<Recipient> recipients) {
        return formatAddressesOfType(recipients, null);
    }

    /**
     * Joins the address (or else the display name) of every recipient, of a specific type if specified.
     *
     * @param recipients
     * @param type
     * @return String
     */
    public static String formatAddressesOfType(List<Recipient> recipients, RecipientType type) {
        StringBuilder builder = new StringBuilder();
        if (recipients != null) {
            int size = recipients.size();
            for (int i = 0; i < size; i++) {
                Recipient recipient = recipients.get(i);
                // A non-null type requires each recipient's own type to be non-null, since equals
                // is called on it; a null type keeps every recipient.
                if(type == null || recipient.getType().equals(type)){
                    builder.append(addressOrName(recipient));
                    builder.append(", ");
                }
            }
        }

        // E.g. "a@x, b@y, " trims to "a@x, b@y," and the final comma is cut, giving "a@x, b@y"; a
        // null or empty list gives an empty string.
        String joined = builder.toString().trim();
        if (joined.endsWith(",")) {
            joined = joined.substring(0, joined.length() - 1);
        }
        return joined;
    }

    /**
     * Joins every recipient as address with display name, separated by comma.
     *
     * @param recipients
     * @return String
     */
    protected static String formatRecipients(List<Recipient> recipients) {
        return formatRecipientsOfType(recipients, null);
    }
    /**
     * Joins every recipient as address with display name, of a specific type if specified.
     *
     * @param recipients
     * @param type
     * @return String
     */
    public static String formatRecipientsOfType(List<Recipient> recipients, RecipientType type) {
        StringBuilder builder = new StringBuilder();
        if (recipients != null) {
            int size = recipients.size();
            for (int i = 0; i < size; i++) {
                Recipient recipient = recipients.get(i);
                // Same filter rule as formatAddressesOfType; only the per-recipient rendering
                // differs.
                if(type == null || recipient.getType().equals(type)){
                    builder.append(nameWithAddress(recipient));
                    builder.append(", ");
                }
            }
        }

        String joined = builder.toString().trim();
        if (joined.endsWith(",")) {
            joined = joined.substring(0, joined.length() - 1);
        }
        return joined;
    }

    public static String addressOrName(Recipient recipient){
        StringBuilder builder = new StringBuilder();
        // The address is used only when non-blank, with commas and semicolons removed so they
        // cannot be confused with the list separator. Otherwise the display name is used, and if
        // that is also null the result is an empty string.
        if (recipient.getAddress() != null && recipient.getAddress().trim().length() > 0) {
            builder.append(recipient.getAddress().replaceAll(",","").replaceAll(";",""));
        } else if (recipient.getDisplayName() != null) {
            builder.append(recipient.getDisplayName());
        }
        return builder.toString();
    }
    public static String nameWithAddress(Recipient recipient){
        StringBuilder builder = new StringBuilder();
        // Unlike addressOrName this checks only for null, so a blank address is still written.
        // Address "a@x" with name "Ann" gives "a@x <Ann>". Address only gives "a@x " with a
        // trailing space. Name only gives "Ann", and neither gives an empty string.
        if (recipient.getAddress()!= null) {
            builder.append(recipient.getAddress().replaceAll(",","").replaceAll(";",""));
            builder.append(' ');
        }
        if (recipient.getAddress()!= null && recipient.getDisplayName() != null) {
            builder.append('<');
        }
        if (recipient.getDisplayName() != null) {
            builder.append(recipient.getDisplayName());
        }
        if (recipient.getAddress()!= null && recipient.getDisplayName() != null) {
            builder.append('>');
        }
        return builder.toString();
    }



    private String address;
    private String displayName;
    private RecipientType type;
    /**
     * Can be set but not read through this class, and no formatter uses it.
     */
    private Member contact;


    public RecipientType getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAddress() {
        return address;
    }

    public void setContact(Member contact) {
        this.contact = contact;
    }

    public void setType(RecipientType type) {
        this.type = type;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
