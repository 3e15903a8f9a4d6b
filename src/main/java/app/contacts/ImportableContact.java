package app.contacts;

/**
 * A contact of the device that can be imported, and whether it is ticked.
 */
class ImportableContact {
    final EmergencyContactsFragment fragment;
    final String name;
    final String phone;
    boolean selected;

    ImportableContact(EmergencyContactsFragment fragment, String name, String phone) {
        this.fragment = fragment;
        this.name = name;
        this.phone = phone;
    }
}
