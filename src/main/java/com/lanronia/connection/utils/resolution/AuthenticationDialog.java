/*
 * A JFace dialog that collects username, password, logon mode, auto-connect and trusted-connection
 * settings for one data source, and writes each edit straight into the descriptor passed in.
 * createDialogArea builds a three-column grid, with the connection failure message for cause at
 * the top when cause is set. It then attaches listeners and fills the controls from the
 * descriptor. After that, handleEvent keeps the descriptor in step with the controls, and toggling
 * trusted connection re-runs the enable logic. Because the descriptor is edited live, it holds the
 * typed values even when the dialog is cancelled, so the caller decides what to keep.
 */
package com.lanronia.connection.utils.resolution;

import com.lanronia.common.datasource.core.db.ETLogonModeEnum;
import com.lanronia.connection.utils.ConnectionUtilsImageRegistry;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.ems.connection.SystemConnectionUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog prompts the user for authentication information. It is used by the
 * DefaultChangeAuthenticationCallback.
 * 
 *
 */
public class AuthenticationDialog extends Dialog implements Listener {

	/**
	 * Width hint in pixels for the wrapping error label, so a long failure message wraps onto
	 * several lines instead of widening the dialog.
	 */
	private static final int ERROR_LBL_WIDTH_HINT = 300;
	
	private Combo cboLogonMode = null;
	
	private Text txtPassword = null;
	
	private Text txtUsername = null;
	
	private Button chkAutoConnect = null;
	
	private Button chkTrustedConnection = null;
	
	/**
	 * Shared with the caller and edited in place by handleEvent; the dialog returns no values of
	 * its own, so the caller reads the user's input from this object after open.
	 */
	private DefaultChangeAuthenticationDescriptor descriptor = null;

    /**
     * When non-null, adds the failure section above the fields and pushes the username row down 8
     * pixels.
     */
    private Throwable cause = null;
	
	/**
	 * This constructor creates a new instance of the AuthenticationDialog class and assigns it a 
	 * descriptor whose information will be used to pre-populate the dialog's
	 * fields.
	 * 
	 * @param shell the shell on which to open the dialog
	 * @param descriptor a descriptor which will be used to pre-populate field data
	 * @param cause the reason that triggered the dialog
	 */
	public AuthenticationDialog(final Shell shell, final DefaultChangeAuthenticationDescriptor descriptor, final Throwable cause) {
		super(shell);
		this.descriptor = descriptor;
		this.cause = cause;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite control = (Composite) super.createDialogArea(parent);
		createAuthenticationControl(control);
		return control;
	}
	
	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		// JFace calls this while it creates the shell, before the dialog area is built, so the
		// constructor must already have set the descriptor.
		shell.setText(Messages.bind(Messages.AuthenticationDialog_AUTHENTICATION_DIALOG_TITLE, new Object[]{descriptor.getDatasourceName()}));
	}
	
	private void createAuthenticationControl(final Composite parent){
		final Composite container = new Composite(parent, SWT.NONE);
		// Three columns: labels span two, input fields one, and the failure rows and check boxes
		// span all three, so every row fills exactly three cells.
		final GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		container.setLayout(layout);	
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		if(cause != null) {
            createInformationSection(container);
		}
		
		createUsernameSection(container);
		
		createPasswordSection(container);
		
		createLogonModeSection(container);
		
		createAutoConnectSection(container);
		
		createTrustedConnectionSection(container);
		
		// Listeners are attached before populateView, so the setText calls there raise Modify
		// events that copy the prefilled values back into the descriptor through handleEvent.
		addListeners();
		
		populateView();
	}

	private void createInformationSection(final Composite parent) {
	    final Label lblDescription = new Label(parent, SWT.NONE);
        lblDescription.setText(Messages.AuthenticationDialog_CONNECTION_FAILED_LABEL);
        final GridData dLblDescription = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        dLblDescription.verticalIndent = 0;
        lblDescription.setLayoutData(dLblDescription);
        
        final Label lblErrIcon = new Label(parent, SWT.NONE);
        // The icon takes one cell and the message the other two; if the registry has no error
        // image, getImage returns null and the label shows no image.
        final GridData dLblErrIcon = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
        dLblErrIcon.horizontalIndent = 8;
        lblErrIcon.setLayoutData(dLblErrIcon);
        lblErrIcon.setImage(ConnectionUtilsImageRegistry.getImage(ConnectionUtilsImageRegistry.ICON_ERROR));
        
        final Label lblErr = new Label(parent, SWT.WRAP);
        final GridData dLblErr = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
        dLblErr.widthHint = ERROR_LBL_WIDTH_HINT;
        lblErr.setLayoutData(dLblErr);
        lblErr.setText(SystemConnectionUtil.getConnectionFailedMessage(cause));
        	
        final Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        final GridData dSeparator = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        dSeparator.verticalIndent = 4;
        separator.setLayoutData(dSeparator);
	}

	private void createUsernameSection(final Composite parent) {
		final Label lblUsername = new Label(parent, SWT.NONE);
		final GridData dLblUsername = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		// The indent is used only when the failure section is shown, to set the fields apart from
		// the separator above them.
		dLblUsername.verticalIndent = cause == null ? 0 : 8;
		lblUsername.setLayoutData(dLblUsername);
		lblUsername.setText(Messages.SecurityParametersPage_2);
		
		txtUsername = new Text(parent, SWT.BORDER);
		final GridData dTxtUsername = new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1);
		dTxtUsername.verticalIndent = cause == null ? 0 : 8;
		txtUsername.setLayoutData(dTxtUsername);
	}
	
	private void createPasswordSection(final Composite parent) {
		final Label lblPassword = new Label(parent, SWT.NONE);
		lblPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		lblPassword.setText(Messages.SecurityParametersPage_4);
		
		txtPassword = new Text(parent, SWT.BORDER | SWT.PASSWORD);
		final GridData dTxtPassword = new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1);
		txtPassword.setLayoutData(dTxtPassword);
	}
	
	private void createLogonModeSection(final Composite parent) {
		final Label lblLogonMode = new Label(parent, SWT.NONE);
		lblLogonMode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		lblLogonMode.setText(Messages.SecurityParametersPage_6);
		
		cboLogonMode = new Combo(parent, SWT.READ_ONLY);
		cboLogonMode.setItems(new String[]{ETLogonModeEnum.NORMAL.getName(), 
				ETLogonModeEnum.SYSDBA.getName(), 
				ETLogonModeEnum.SYSOPER.getName()});
		final GridData dcboLogonMode = new GridData(SWT.BEGINNING, GridData.CENTER, true, false, 1, 1);
		cboLogonMode.setLayoutData(dcboLogonMode);
		// The combo is read-only, so only the three listed modes can be chosen; NORMAL is selected
		// first and stays selected when the descriptor's mode matches no item.
		cboLogonMode.select(cboLogonMode.indexOf(ETLogonModeEnum.NORMAL.getName()));
	}

	private void createAutoConnectSection(final Composite parent) {
		chkAutoConnect = new Button(parent, SWT.CHECK);
		final GridData dchkAutoConnect = new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 3, 1);
		dchkAutoConnect.horizontalIndent = 25;
		chkAutoConnect.setLayoutData(dchkAutoConnect);
		chkAutoConnect.setText(Messages.SecurityParametersPage_10);
	}

	private void createTrustedConnectionSection(final Composite parent) {
		chkTrustedConnection = new Button(parent, SWT.CHECK);
		final GridData dchkTrustedConnection = new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 3, 1);
		dchkTrustedConnection.horizontalIndent = 25;
		chkTrustedConnection.setLayoutData(dchkTrustedConnection);
		chkTrustedConnection.setText(Messages.SecurityParametersPage_11);
	}
	
	private void populateView() {
		populateGeneralSettings();
		populateLogonMode();
		// setSelection raises no Selection event, so this leaves the descriptor's auto-connect
		// flag unchanged.
		chkAutoConnect.setSelection(descriptor.isAutoConnect());
		populateTrustedConnection();
	}
	
	private void populateGeneralSettings() {
		// A trusted connection disables the username, password and auto-connect inputs but keeps
		// their text; this method runs again whenever the trusted check box changes.
		txtUsername.setEnabled(!descriptor.isTrustedConnection());
		txtUsername.setText(getDisplayText(descriptor.getUserName()));
		
		txtPassword.setEnabled(!descriptor.isTrustedConnection());
		txtPassword.setText(getDisplayText(descriptor.getPassword()));
			
		chkAutoConnect.setEnabled(!descriptor.isTrustedConnection());
	}
	
	private void populateTrustedConnection() {
		// Disabled for DB2 servers, yet it still shows the descriptor's trusted flag.
		chkTrustedConnection.setEnabled(descriptor.getServerType() != EnumServerType.DB2);
		chkTrustedConnection.setSelection(descriptor.isTrustedConnection());
	}
	
	private void populateLogonMode() {
		// The logon mode can be edited only for Oracle servers; for other servers the combo still
		// shows the descriptor's mode when it matches an item.
		cboLogonMode.setEnabled(descriptor.getServerType() == EnumServerType.ORACLE);
			
		if(descriptor.getLogonMode() != null) {
			for(int i = 0; i < cboLogonMode.getItemCount(); i++) {
				final String item = cboLogonMode.getItem(i);
				// The match ignores case, so a stored mode that differs from an item name only in
				// case still selects that item.
				if(item.toLowerCase().equals(descriptor.getLogonMode().toLowerCase())) {
					cboLogonMode.select(i);
					break;
				}
			}
		}
	}
	
	private void addListeners() {
		chkTrustedConnection.addListener(SWT.Selection, this);
		cboLogonMode.addListener(SWT.Selection, this);
		chkAutoConnect.addListener(SWT.Selection, this);
		txtPassword.addListener(SWT.Modify, this);
		txtUsername.addListener(SWT.Modify, this);
	}
	
	@Override
	public void handleEvent(final Event event) {
		// Dispatches on widget identity; each branch copies that control's current value straight
		// into the descriptor.
		if(event.widget == txtUsername) {
			descriptor.setUserName(txtUsername.getText());
		}
		else if(event.widget == txtPassword) {
			descriptor.setPassword(txtPassword.getText());
		}
		else if(event.widget == cboLogonMode) {
			descriptor.setLogonMode(cboLogonMode.getText());
		}
		else if(event.widget == chkAutoConnect) {
			descriptor.setAutoConnect(chkAutoConnect.getSelection());
		}
		else if(event.widget == chkTrustedConnection) {
			descriptor.setTrustedConnection(chkTrustedConnection.getSelection());
			// Re-enables or disables the credential inputs to match the new trusted flag; its
			// setText calls write the same username and password into the descriptor again.
			populateGeneralSettings();
		}
	}
	
    /**
     * @param text A possibly <code>null</code> string to display
     * @return an empty string if <code>text</code> is <code>null</code> or <code>text</code>, otherwise.
     */
    protected String getDisplayText(final String text){
    	// SWT's Text.setText rejects null, so a missing username or password is shown as an empty
    	// field.
    	if (text == null){ 
    		return "";	//$NON-NLS-1$
    	}
    	return text;
    }

}
