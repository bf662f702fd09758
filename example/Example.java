/*
 * Builds a PropertyBag holding a class name and three properties of different value types, then
 * prints the bag as ObURLPacker packs it. It then encrypts a phrase with SCrypt over the "3DES"
 * crypto system and decrypts the printed container with the same passphrase.
 */
import com.dranetor.celib.encryption.CryptoFactory;
import com.dranetor.celib.encryption.SCrypt;
import com.dranetor.celib.properties.ObURLPacker;
import com.dranetor.celib.properties.PropertyBag;

/**
 * Calls a few of the library's jobs as a caller would.  After the build:
 * java -cp target/classes example/Example.java
 */
public class Example {

    public static void main(String[] args) throws Exception {
        PropertyBag bag = new PropertyBag();
        // ObURLUnpacker reads this CLASS_NAME item back from the text before the first '?', so it
        // is what lets the packed form name its class.
        bag.addItem(ObURLPacker.CLASS_NAME, "com.example.Report", 0);
        bag.addItem("SI_NAME", "Quarterly", 0);
        bag.addItem("SI_ID", Integer.valueOf(42), 0);
        bag.addItem("SI_SCHEDULED", Boolean.TRUE, 0);
        System.out.println("packed bag: " + new ObURLPacker().pack(bag, 0, 0, true));

        SCrypt scrypt = new SCrypt(CryptoFactory.getCrypto("3DES"));
        // The container is a String, and decrypt needs the same passphrase to get the text back.
        String container = scrypt.encrypt("attack at dawn", "passphrase");
        System.out.println("3DES container: " + container);
        System.out.println("decrypted: " + scrypt.decrypt(container, "passphrase"));
    }
}
