package choice;

import ids.ChoiceIds;

public class ChoiceResolver {
    // Only 80 has resources; any other value gives -1.
    public static int chooseResource(int choice, boolean zero) {
        if(choice!=80){
            return -1;
        }
       return  zero?ChoiceIds.ON_ID:ChoiceIds.OFF_ID;
    }
}
