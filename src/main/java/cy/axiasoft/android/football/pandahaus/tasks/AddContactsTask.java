/*
 * Saves the members found in a list of entities as mentions for one group, doing the save in the
 * ApiTask background step. The other lifecycle hooks are left empty. Nothing is saved when either
 * the list or the group is null.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;
import java.util.List;

public class AddContactsTask extends ApiTask<Void, Void, Void> {

    List<Entity> contacts;
    Contact group;

    public AddContactsTask(AbstractActivity activity, List<Entity> contacts, Contact group){
        super(activity);
        this.contacts = contacts;
        this.group = group;
    }

    @Override
    protected void runInBackground(){
        if(contacts != null && group != null) {
            List<Member> userContacts = new ArrayList<>();
            // Only Member instances are kept and other Entity kinds are skipped, so a list with no
            // members still saves an empty mention list for the group.
            for (Entity contact : contacts) {
                    if (contact instanceof Member){
                        userContacts.add((Member) contact);
                    }
            }
            AppPreferences.saveMentions(userContacts, group, getActivity());
        }

    }

    @Override
    protected void onComplete()
    {

    }

    @Override
    protected void onSuccess()
    {

    }

    @Override
    protected void onNetworkError(){
    }

    @Override
    protected void onPreExecute(){

    }
}
