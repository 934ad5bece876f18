package cy.axiasoft.android.r360.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * An e-mail recipient, with static helpers that join recipient lists into comma-separated text.
 */
public class Recipient implements Serializable{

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
        // Example: addresses A and B build "A, B, ". Trimming gives "A, B," and the last comma is
        // cut, giving "A, B". A null or empty list, or no match, gives "".
        StringBuilder builder = new StringBuilder();
        if (recipients != null) {
            int size = recipients.size();
            for (int i = 0; i < size; i++) {
                Recipient recipient = recipients.get(i);
                // With a non-null type, each recipient must have a type set, since its type is
                // compared with equals.
                if(type == null || recipient.getType().equals(type)){
                    builder.append(addressOrName(recipient));
                    builder.append(", ");
                }
            }
        }

        String asd = builder.toString().trim();
        if (asd.endsWith(",")) {
            asd = asd.substring(0, asd.length() - 1);
        }
        return asd;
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
                if(type == null || recipient.getType().equals(type)){
                    builder.append(nameWithAddress(recipient));
                    builder.append(", ");
                }
            }
        }

        // Same trailing-comma removal as in formatAddressesOfType.
        String asd = builder.toString().trim();
        if (asd.endsWith(",")) {
            asd = asd.substring(0, asd.length() - 1);
        }
        return asd;
    }

    public static String addressOrName(Recipient recpient){
        StringBuilder builder = new StringBuilder();
        // A blank address counts as absent. Commas and semicolons are removed from the address
        // because the joined list uses commas as separators, while display names are kept
        // unchanged.
        if (recpient.getAddress() != null && recpient.getAddress().trim().length() > 0) {
            builder.append(recpient.getAddress().replaceAll(",","").replaceAll(";",""));
        } else if (recpient.getDisplayName() != null) {
            builder.append(recpient.getDisplayName());
        }
        return builder.toString();
    }
    /**
     * Address A with name N gives "A <N>", address only gives "A " with a trailing space, and name
     * only gives "N". Unlike addressOrName, a blank address is still used.
     */
    public static String nameWithAddress(Recipient recpient){
        StringBuilder builder = new StringBuilder();
        if (recpient.getAddress()!= null) {
            builder.append(recpient.getAddress().replaceAll(",","").replaceAll(";",""));
            builder.append(' ');
        }
        if (recpient.getAddress()!= null && recpient.getDisplayName() != null) {
            builder.append('<');
        }
        if (recpient.getDisplayName() != null) {
            builder.append(recpient.getDisplayName());
        }
        if (recpient.getAddress()!= null && recpient.getDisplayName() != null) {
            builder.append('>');
        }
        return builder.toString();
    }



    private String address;
    private String displayName;
    private RecipientType type;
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
