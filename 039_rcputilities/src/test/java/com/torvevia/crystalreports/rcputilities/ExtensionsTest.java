/*
 * Builds a private extension registry from inline plugin XML that declares the partProperties and
 * attachmentMailer extension points and contributes to each. It then makes that registry the
 * default one. The tests check that PartPropertiesService applies only the matching part's
 * key/value pairs and that AttachmentMailerService returns the contributed mailer. The first test
 * records setPartProperty calls through a proxy workbench part.
 */
package com.torvevia.crystalreports.rcputilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.rcputilities.mail.AttachmentMailerService;
import com.torvevia.crystalreports.rcputilities.mail.IAttachmentMailer;
import com.torvevia.crystalreports.rcputilities.partProperties.PartPropertiesService;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.ui.IWorkbenchPart3;
import org.junit.BeforeClass;
import org.junit.Test;

/** The services that read contributions from the extension registry. */
public class ExtensionsTest {

    /**
     * Named by its class in the contribution; the service is expected to return an instance of it.
     * Its methods do nothing because only the type is checked.
     */
    public static class TestMailer implements IAttachmentMailer {
        public void mailAttachment(String to, String subject, String body, String attachment) {
        }

        public void mailAttachment(String to, String subject, String body, String a1, String a2) {
        }
    }

    @BeforeClass
    public static void contribute() throws Exception {
        // The same token is passed to createRegistry and addContribution, since the registry only
        // accepts contributions made with the token it was created with.
        Object token = new Object();
        final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
        // Two parts are contributed so the test can show that only the properties of the requested
        // part id get applied.
        String xml = "<plugin>"
                + "<extension-point id=\"partProperties\" name=\"p\"/>"
                + "<extension-point id=\"attachmentMailer\" name=\"m\"/>"
                + "<extension point=\"com.torvevia.RCPRuntimeUtilities.partProperties\">"
                + "<part id=\"my.part\"><keyValuePair key=\"k\" value=\"v\"/></part>"
                + "<part id=\"other.part\"><keyValuePair key=\"x\" value=\"y\"/></part></extension>"
                + "<extension point=\"com.torvevia.RCPRuntimeUtilities.attachmentMailer\">"
                + "<mailer class=\"" + TestMailer.class.getName() + "\"/></extension>"
                + "</plugin>";
        // The contribution is not persisted and carries no translation bundle; it is registered
        // under the contributor Activator.PLUGIN_ID.
        registry.addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                ContributorFactorySimple.createContributor(Activator.PLUGIN_ID), false, "test", null, token);
        // Runs once for the class, so every test's service lookups that go through the default
        // registry see this contribution.
        RegistryFactory.setDefaultRegistryProvider(() -> registry);
    }

    @Test
    public void partPropertiesOfTheMatchingPartAreApplied() {
        final Map<String, String> set = new HashMap<String, String>();
        // The proxy only records setPartProperty calls and returns null for every call.
        IWorkbenchPart3 part = (IWorkbenchPart3) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IWorkbenchPart3.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("setPartProperty")) {
                            set.put((String) args[0], (String) args[1]);
                        }
                        return null;
                    }
                });
        // Only my.part is asked for, so k=v is expected and other.part's x=y must not appear,
        // giving a size of 1.
        PartPropertiesService.applyProperties(part, "my.part");
        assertEquals(1, set.size());
        assertEquals("v", set.get("k"));
    }

    @Test
    public void contributedMailerIsUsed() {
        // Both the presence check and the instance's type depend on the mailer element contributed
        // above.
        assertTrue(AttachmentMailerService.hasAttachmentMailer());
        assertTrue(AttachmentMailerService.getAttachmentMailer() instanceof TestMailer);
    }
}
