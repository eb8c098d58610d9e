/*
 * Mutable holder pairing an integer command id with its command object and a request id string;
 * any field can be replaced after construction through its setter.
 */
package com.torvevia.crystalreports.ras21.procCR.processing.engine;

//
// CRJobCommand describes what kind of job command is being
// sent to a job.
//
public class CRJobCommand {
    public CRJobCommand() {
    }

    public CRJobCommand(final int i_nCommandId, final Object i_commandObject, final String i_requestId) {
        m_nCommandId = i_nCommandId;
        m_commandObject = i_commandObject;
        m_requestId = i_requestId;
    }

    public void setCommandId(final int i_nCommandId) {
        m_nCommandId = i_nCommandId;
    }

    public int getCommandId() {
        return m_nCommandId;
    }

    public void setCommandObject(final Object i_commandObject) {
        m_commandObject = i_commandObject;
    }

    public Object getCommandObject() {
        return m_commandObject;
    }

    public void setRequestId(final String i_requestId) {
        m_requestId = i_requestId;
    }

    public String getRequestId() {
        return m_requestId;
    }

    /**
     * The no-argument constructor leaves these defaults: command id 0, and a null command object
     * and request id.
     */
    private int m_nCommandId = 0;
    private Object m_commandObject = null;
    private String m_requestId = null;
}
