package com.nornemex.permissioning;

import com.nornemex.datasource.ConnectionListener;
import com.nornemex.datasource.DataSource;
import com.nornemex.datasource.Peer;
import com.nornemex.datasource.PeerStatus;
import com.nornemex.datasource.PeerStatusEvent;
import com.nornemex.datasource.namespace.RegexNamespace;
import com.nornemex.datasource.publisher.BroadcastPublisher;
import com.nornemex.permissioning.logging.JavaUtilLoggerProvider;
import com.nornemex.permissioning.logging.PermissioningLogger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Logger;

/**
 * Wraps a DataSource and keeps the permission store and the set of used actions behind one
 * read/write lock. Every change needs a transaction in progress; reads do not.
 */
public class PermissioningDataSource {

	private static final String ROLE_NAME_ARGUMENT = "permission.rolename";
	private PermissionStore mPermissionStore;
	private PermissionStore mPreviousPermissionStore;
	
	/**
	 * Set once initialiseComponents has run; toString only shows the role name after that.
	 */
	private boolean mPDSModeHasBeenSetOnce = false;
	private final DataSource dataSource;
	private Serialiser serialiser;
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final PeerStatusListener peerListener = new PeerStatusListener();
	/**
	 * Holds every action already used by a rule, so a second rule with the same action is
	 * rejected. VIEW_ACTION is always present, so no rule may use it.
	 */
	private final Set<String> existingAccesses = new HashSet<String>(){{ add(Constants.VIEW_ACTION); }};
	/**
	 * Snapshot of existingAccesses taken when a transaction starts and restored on rollback.
	 */
	private Set<String> previousAccesses;
	private TransactionManager mTransactionManager;
	private Role role;
	private RoleInternal roleInternal;
	private BroadcastPublisher publisher;
	private String roleName;


	
	/**
	 * Creates a new instance of {@link PermissioningDataSource}. This registers itself on the provided {@link DataSource}.
	 * The role name is read from the data source's permission.rolename command option.
	 * 
	 * <p>For Role.MASTER the role name must be absent (it then defaults to 'MASTER') or 'MASTER'.
	 * For Role.SLAVE the role name must be given and must not be 'MASTER'.</p>
	 * 
	 * @param dataSource The DataSource on which to register itself.
	 * @param role The type of PDS. Either Role.MASTER or Role.SLAVE.
	 */
	public PermissioningDataSource(DataSource dataSource, Role role ) {
		this.dataSource = dataSource;
		// A null result means the option is absent, which only Role.MASTER accepts.
		roleName = dataSource.getCommandOption(null, new String[]{ROLE_NAME_ARGUMENT});
		if(role == Role.MASTER){
			if(roleName == null){
				roleName = Constants.MASTER; 
			} else if (!roleName.equals(Constants.MASTER)){	
				throw new IllegalArgumentException("Role name must be null or 'MASTER' for Role.MASTER");
			}
			roleInternal = RoleInternal.createMasterRole();
		} else {
			if(roleName == null){
				throw new IllegalArgumentException("Role name must be specified when Role.SLAVE");
			} else if(roleName.equals(Constants.MASTER)){
				throw new IllegalArgumentException("Role name must not be 'MASTER' for Role.SLAVE");
			}
			roleInternal = RoleInternal.createSlaveRole(roleName);
		}
		// The listener is registered before setRole creates the transaction manager. An early peer
		// UP event is still harmless, because isTransactionInProgress and
		// isFirstTransactionCommitted both return false while the manager is null.
		dataSource.addConnectionListener(peerListener);
		// The publisher must exist before setRole, because initialiseComponents hands it to the
		// Serialiser.
		publisher = dataSource.createBroadcastPublisher(new RegexNamespace("/PERMISSIONS/.*"));
		setRole(role);
		
		// Adaptor for java.util.logging.
		final Logger dataSourceLogger = dataSource.getLogger();
		PermissioningLogger
				.setLogger(new JavaUtilLoggerProvider(dataSourceLogger));
		
		PermissioningLogger.logInfo(getVersion());
		
	}
	
	DataSource getDataSource(){
		return dataSource;
	}
	
	String getVersion(){
		return VersionHelper.getVersion(PermissioningDataSource.class);
	}
	
	/**
	 * <p>Starts an update transaction on the PDS.
	 * Upon starting an update transaction the lock guarding the underlying storage is acquired (this is a write lock). A copy 
	 * of the data is kept to allow rollback of the transaction.</p>
	 * 
	 * <p>The update transaction may only be ended with either a call to {@link PermissioningDataSource#commitTransaction()} or {@link PermissioningDataSource#rollbackTransaction()}</p>
	 * 
	 * @throws TransactionInProgressException This is thrown if a transaction is already underway
	 */
	public void startUpdateTransaction() throws TransactionInProgressException{
		PermissioningLogger.logInfo("Starting update transaction");
		final Lock writLock = lock.writeLock();
		try{
			writLock.lock();
			// Starting the transaction comes before the snapshot. If a transaction is already
			// running, the exception leaves that transaction's rollback snapshot untouched.
			mTransactionManager.startTransaction();
			mPreviousPermissionStore = mPermissionStore.copy();
			previousAccesses = new HashSet<String>(existingAccesses);
		} finally{
			writLock.unlock();
		}
	}
	
	/**
	 * <p>Begins an image transaction with the PDS. An Image transaction has the effect of deleting all permissioning 
	 * data and replacing it with the data contained in the subsequent updates.
	 * Upon starting an image transaction the lock guarding the underlying storage is acquired (this is a write lock). A copy 
	 * of the data is kept to allow rollback of the transaction.</p>
	 * 
	 * <p>The image transaction may only be ended with either a call to {@link PermissioningDataSource#commitTransaction()} or {@link PermissioningDataSource#rollbackTransaction()}</p>
	 * 
	 * @throws TransactionInProgressException This is thrown if a transaction is already underway
	 */
	public void startImageTransaction() throws TransactionInProgressException{
		PermissioningLogger.logInfo("Starting image transaction");
		final Lock writLock = lock.writeLock();
		try {
			writLock.lock();
			// The snapshot is taken before the store and accesses are cleared, so a rollback
			// restores the pre-image data.
			mTransactionManager.startImageTransaction();
			mPreviousPermissionStore = mPermissionStore.copy();
			previousAccesses = new HashSet<String>(existingAccesses);
			mPermissionStore.clear();
			// clearAccesses takes the write lock again. This works because the lock is reentrant
			// for the thread already holding it.
			clearAccesses();
		} finally {
			writLock.unlock();
		}
	}
	
	/**
	 * <p>Ends the transaction that has been started with a call to {@link PermissioningDataSource#startImageTransaction()}
	 * or {@link PermissioningDataSource#startUpdateTransaction()}.</p>
	 * 
	 * @throws NoTransactionInProgressException Thrown if no transaction was was started.
	 */
	public void commitTransaction() throws NoTransactionInProgressException{
		handleNoTransactionManager();
		PermissioningLogger.logInfo("Committing transaction");
		final Lock writLock = lock.writeLock();
		try{
			writLock.lock();
			// Only the transaction manager is told; the store keeps its current contents and the
			// snapshot is simply left unused.
			mTransactionManager.commitTransaction();
		}finally{
			writLock.unlock();
		}
	}
	
	/**
	 * <p>Aborts the transaction that has been started with a call to either {@link PermissioningDataSource#startImageTransaction()}
	 * or {@link PermissioningDataSource#startUpdateTransaction()}. The permission store is 
	 * returned to the state it was in when the transaction was started.</p>
	 * 
	 * @throws NoTransactionInProgressException Thrown if no transaction was was started.
	 */
	public void rollbackTransaction(){
		handleNoTransactionManager();
		PermissioningLogger.logInfo("Rolling back transaction");
		final Lock writLock = lock.writeLock();
		try{
			writLock.lock();
			mTransactionManager.rollbackTransaction();
			// The discarded store's objects are detached before the snapshot taken at transaction
			// start replaces it.
			mPermissionStore.detachAllObjects();
			mPermissionStore = mPreviousPermissionStore;
			existingAccesses.clear();
			// Accesses go back to the snapshot too, so actions reserved during the rolled-back
			// transaction become free again.
			existingAccesses.addAll(previousAccesses);
		} finally{
			writLock.unlock();
		}
	}
	

	/**
	 * Returns whether a transaction is running.
	 * @return true if a transaction is running.
	 */
	public boolean isTransactionInProgress() {
		// False before any transaction manager exists as well as between transactions.
		return mTransactionManager != null && mTransactionManager.isTransactionInProgress();
	}
	
	private boolean isFirstTransactionCommitted(){
		return mTransactionManager != null && mTransactionManager.isFirstTransactionCommitted();
	}

	/**
	 * Creates a new Permissionable of type {@link User}
	 * A transaction must be in progress to call this method.
	 * 
	 * @param newUserName The name of the User
	 * @return The newly created User
	 */
	public User createUser(String newUserName){
		handleNoTransactionManager();
		// The transaction check runs before the lock is taken, so a call outside a transaction
		// fails without blocking on the lock.
		mTransactionManager.checkTransactionInProgress();
		final Lock writLock = lock.writeLock();
		User newUser=null;
		try{
			writLock.lock();
			newUser = mPermissionStore.createUser(newUserName);
			PermissioningLogger.logInfo("Created User {0}", newUser);
		}finally{
			writLock.unlock();
		}
		return newUser;
	}
	
	/**
	 * Guards against calls made while the transaction manager is still unset.
	 */
	private void handleNoTransactionManager() throws NoTransactionInProgressException {
		if(mTransactionManager == null){
			throw new NoTransactionInProgressException("No transaction has been started");
		}
	}
	
	/**
	 * Creates a new Permissionable of type {@link User}
	 * A transaction must be in progress to call this method.
	 * 
	 * @param newUserName The name of the User
	 * @param newPassword The password associated with the User
	 * @return The newly created User
	 */
	public User createUser(String newUserName, String newPassword){
		handleNoTransactionManager();
		mTransactionManager.checkTransactionInProgress();
		User newUser=null;
		final Lock writLock = lock.writeLock();
		try{
			writLock.lock();
			newUser = mPermissionStore.createUser(newUserName, newPassword);
			PermissioningLogger.logInfo("Created User {0}", newUser);
		}finally{
			writLock.unlock();
		}
		return newUser;
	}
	
	
	/**
	 * Creates a new Permissionable of type {@link Group}
	 * A transaction must be in progress to call this method.
	 * @param newGroupName The name of the Group
	 * @return The newly created Group
	 */
	public Group createGroup(String newGroupName){
		handleNoTransactionManager();
		mTransactionManager.checkTransactionInProgress();
		final Lock writLock = lock.writeLock();
		Group newGroup=null;
		try{
			writLock.lock();
			newGroup = mPermissionStore.createGroup(newGroupName);
			PermissioningLogger.logInfo("Created Group {0}", newGroup);
		}finally{
			writLock.unlock();
		}
		return newGroup;
	}
	
	/**
	 * Returns an existing User with the provided name
	 *  
	 * @param userName name of the User
	 * @return the User
	 * @throws PermissionableNotFoundException Thrown if the User does not exist in the User collection  
	 */
	public User getUser(String userName){
		User retrievedUser;
		final Lock readLock = lock.readLock();
		try{
			readLock.lock();
			retrievedUser = mPermissionStore.getUser(userName);
			if(retrievedUser==null){
				// Thrown inside the try so the read lock is still released. Concurrent readers can
				// hold the read lock together.
				throw new PermissionableNotFoundException("User " + userName + " was not found in users collection");
			}
		} finally{
			readLock.unlock();
		}
		return retrievedUser;
	}
	
	/**
	 * Returns an existing Group with the provided name
	 *  
	 * @param groupName name of the Group
	 * @return the Group
	 * @throws PermissionableNotFoundException Thrown if the Group does not exist in the Group collection  
	 */
	public Group getGroup(String groupName){
		Group retrievedGroup;
		final Lock readLock = lock.readLock();
		try {
			readLock.lock();
			retrievedGroup = mPermissionStore.getGroup(groupName);
			if (retrievedGroup==null) {
				throw new PermissionableNotFoundException("Group " + groupName + " was not found in groups collection");
			}
		} finally {
			readLock.unlock();
		}
		
		return retrievedGroup;
	}
	
	/**
	 * Removes the User with the name of the given user from the permission store.
	 * 
	 * @param user The user to delete associated data for.  
	 * @throws NoTransactionInProgressException Thrown if a transaction was not in progress.
	 */
	public void removeUser( User user ) throws NoTransactionInProgressException {
		handleNoTransactionManager();
		mTransactionManager.checkTransactionInProgress();
		final Lock writLock = lock.writeLock();
		try{
			writLock.lock();
			// Removal is by name only, so any User with that name removes the stored one. The
			// argument must be non-null.
			mPermissionStore.removeUser(user.getName());
		} finally{
			writLock.unlock();
		}
	}
	
	/**
	 * Removes the Group with the name of the given group from the permission store.
	 * 
	 * @param group The group to delete associated data for.
	 * @throws NoTransactionInProgressException Thrown if a transaction was not in progress.
	 */
	public void removeGroup( Group group ) throws NoTransactionInProgressException {
		handleNoTransactionManager();
		mTransactionManager.checkTransactionInProgress();
		final Lock writeLock = lock.writeLock();
		try{
			writeLock.lock();
			// Removal is by name only, as with removeUser.
			mPermissionStore.removeGroup(group.getName());
		} finally{
			writeLock.unlock();
		}
	}
	
	void onPeerStatus(PeerStatusEvent peerStatusEvent){
		peerListener.onPeerStatus(peerStatusEvent);
	}
	
	 /**
	  * Sends a full image to a peer when it comes UP; every other status is ignored.
	  */
	 private class PeerStatusListener implements ConnectionListener{
		@Override
		public void onPeerStatus(final PeerStatusEvent peerStatusEvent) {
			final Peer peer = peerStatusEvent.getPeer();
			if(peerStatusEvent.getPeerStatus().equals(PeerStatus.UP)){
				sendAllPermissioningDataToPeer(peer);
			}
		}
		
		private void sendAllPermissioningDataToPeer(final Peer peer){
			final Lock writLock = lock.writeLock();
			try{
				writLock.lock();
				// Inside a running transaction, the transaction is turned into an image and all
				// permissionables are queued, so its commit resends everything.
				if(isTransactionInProgress()){
					mTransactionManager.makeCurrentTransactionAnImageTransaction();
					mPermissionStore.addAllToNewPermissionables();
				} else if(isFirstTransactionCommitted()){
					mTransactionManager.startImageTransaction();
					mPreviousPermissionStore = mPermissionStore;	
					mPermissionStore.addAllToNewPermissionables();
					mTransactionManager.commitTransaction(peer);
				}
			} finally{
				writLock.unlock();
			}
		}

	}
	 
	 /**
	  * Creates a write {@link Rule} that is referenced by an action ref and adds it to the permission store.
	  * The action ref must be unique amongst Rules.
	  * 
	  * @param subjectNameMatch The subject Name Match.
	  * @param permissionNameSpace The permission namespace of the rule.
	  * @param actionRef The action ref used to reference the rule.
	  * @param productRef The product ref of the rule.
	  * @throws ActionAlreadyExistsException Thrown if the action ref already exists.
	  */
	public void createActionRefRule(final String subjectNameMatch,
			final String permissionNameSpace, final String actionRef, final String productRef) {
		handleNoTransactionManager();
		mTransactionManager.checkTransactionInProgress();
		Lock writeLock = lock.writeLock();
		try {
			writeLock.lock();
			// The final true marks an action-ref rule, so addRulesAction uses the action ref as
			// the uniqueness key.
			Rule actionRefRule = new Rule(subjectNameMatch, permissionNameSpace, actionRef, productRef, RuleType.WRITE, true);
			addRulesAction(actionRefRule);
		} finally {
			writeLock.unlock();
		}
	}
	
	/**
	 * Creates a write {@link Rule} that is referenced by an action ref and adds it to the permission store.
	 * The action ref must be unique amongst Rules.
	 * 
	 * @param subjectNameMatch The subject Name Match.
	 * @param fieldMatchCriteria The field match criteria of the rule.
	 * @param permissionNameSpace The permission namespace of the rule.
	 * @param actionRef The action ref used to reference the rule.
	 * @param productRef The product ref of the rule.
	 * @throws ActionAlreadyExistsException Thrown if the action ref already exists.
	 */
	public void createActionRefRule(final String subjectNameMatch,
			final Map<String,String> fieldMatchCriteria,
			final String permissionNameSpace, final String actionRef,
			final String productRef) {
		handleNoTransactionManager();
		mTransactionManager.checkTransactionInProgress();
		Lock writeLock = lock.writeLock();
		try {
			writeLock.lock();
			Rule actionRefRule = new Rule(subjectNameMatch, permissionNameSpace, actionRef, productRef, RuleType.WRITE, true);
			actionRefRule.setFieldMatchCriteria(fieldMatchCriteria);
			addRulesAction(actionRefRule);
		} finally {
			writeLock.unlock();
		}
	}
	
	/**
	 * Creates a write {@link Rule} for the given action and adds it to the permission store.
	 * The action must be unique amongst Rules.
	 * 
	 * @param subjectNameMatch  The subject Name Match.
	 * @param permissionNameSpace The permission namespace of the rule.
	 * @param action The action of the rule.
	 * @param productRef The product ref of the rule.
	 * @throws ActionAlreadyExistsException Thrown if the action already exists.
	 */
	public void createActionRule(final String subjectNameMatch,
			final String permissionNameSpace, final String action, final String productRef) {
		handleNoTransactionManager();
		mTransactionManager.checkTransactionInProgress();
		Lock writeLock = lock.writeLock();
		try {
			writeLock.lock();
			// The final false makes addRulesAction use the non-derived action as the uniqueness
			// key.
			Rule actionRule = new Rule(subjectNameMatch, permissionNameSpace, action, productRef, RuleType.WRITE, false);
			addRulesAction(actionRule);
		} finally {
			writeLock.unlock();
		}
	}
	
	
	/**
	 * Creates a write {@link Rule} for the given action and adds it to the permission store.
	 * The action must be unique amongst Rules.
	 * 
	 * @param subjectNameMatch  The subject Name Match.
	 * @param fieldMatchCriteria The field match criteria of the rule.
	 * @param permissionNameSpace The permission namespace of the rule.
	 * @param action The action of the rule.
	 * @param productRef The product ref of the rule.
	 * @throws ActionAlreadyExistsException Thrown if the action already exists.
	 */
	public void createActionRule( final String subjectNameMatch, 
			final Map<String,String> fieldMatchCriteria, final String permissionNameSpace, final String action, final String productRef){
		handleNoTransactionManager();
		mTransactionManager.checkTransactionInProgress();
		Lock writeLock = lock.writeLock();
		try {
			writeLock.lock();
			Rule actionRule = new Rule(subjectNameMatch, permissionNameSpace, action, productRef, RuleType.WRITE, false);
			actionRule.setFieldMatchCriteria(fieldMatchCriteria);
			addRulesAction(actionRule);
		} finally {
			writeLock.unlock();
		}
	}
	
	public boolean actionExists(String action) {
		Lock readLock = lock.readLock();
		try {
			readLock.lock();
			// Always true for VIEW_ACTION.
			return existingAccesses.contains(action);
		} finally {
			readLock.unlock();
		}
	}
	

	
	
	/**
	 * Returns the role name of the PDS
	 * @return the role name
	 */
	public String getName() {
		return roleName;
	}
	
	/**
	 * Returns whether the PDS is in MASTER mode.
	 * 
	 * @return true if it is in MASTER mode
	 */
	public boolean isMaster(){
		// Compares the Role passed to the constructor, not the role name.
		return role == Role.MASTER;
	}
	
	@Override
	public String toString(){
		StringBuilder stringBuilder = new StringBuilder(PermissioningDataSource.class.getSimpleName());
		stringBuilder.append('[');
		if(mPDSModeHasBeenSetOnce){
			stringBuilder.append(getName());
		}
		stringBuilder.append(']');
		return stringBuilder.toString();
	}
	
	/**
	 * Leaves only VIEW_ACTION. Called from startImageTransaction while the write lock is already
	 * held.
	 */
	void clearAccesses(){
		final Lock writLock = lock.writeLock();
		try{
			writLock.lock();
			existingAccesses.clear();
			existingAccesses.add(Constants.VIEW_ACTION);
		} finally {
			writLock.unlock();
		}
	}
	
	/**
	 * Callers hold the write lock. On a duplicate, the exception is thrown before the store
	 * changes, and existingAccesses is also unchanged because add returned false.
	 */
	private void addRulesAction(final Rule actionRule){
		String action = null;
		if(actionRule.isActionRef()){
			action= actionRule.getActionRef();
		} else{
			action = actionRule.getNonDerivedAction();
		}
		boolean actionAdded = existingAccesses.add(action);
		if(!actionAdded){
			throw new ActionAlreadyExistsException("Rule cannot be added as it duplicates the following action: " + action + ". An action must be unique amongst Rules. Violating Rule: " + actionRule);
		}
		mPermissionStore.addRule(actionRule);
		PermissioningLogger.logInfo("Added Rule: {0}", actionRule);
		
	}
	
	
	private void setRole( final Role role ){
		this.role = role;
		initialiseComponents();
	}
	
	/**
	 * Order matters: the transaction manager needs the serialiser, and the store needs the
	 * transaction manager.
	 */
	private void initialiseComponents() {
		// The serialiser is given the role so it can publish role related details.
		serialiser = new Serialiser( publisher, roleInternal );
		mTransactionManager = new TransactionManager(serialiser);
		mPermissionStore = new PermissionStore(mTransactionManager);
		
		mPDSModeHasBeenSetOnce = true;
		
	}
	
	public void updateGlobalContext(final String identifier, final Map<String,String> data){
		handleNoTransactionManager();
		mTransactionManager.checkTransactionInProgress();
		Lock lock = this.lock.writeLock();
		try{
			lock.lock();
			// The reserved key is skipped with a warning instead of an exception, so the
			// transaction carries on.
			if(Constants.GLOBAL_CONTEXT_EMPTY_KEY.equals(identifier)){
				PermissioningLogger
						.logWarn(
								"Ignoring update of GlobalContext data for identifier {0} because the key {1} is reserved",
								identifier,
								Constants.GLOBAL_CONTEXT_EMPTY_KEY);
			}
			else {
				final PdsGlobalContextInfo globalContextInfo = mPermissionStore.getGlobalContextInfo();
				globalContextInfo.update(identifier, data);
				// The manager is only told about the context when the update changed something.
				// Re-sending identical data therefore publishes nothing.
				if(globalContextInfo.isDirty()){
					mTransactionManager.setDirtyGlobalContext(globalContextInfo);
					PermissioningLogger
							.logInfo(
									"Updated GlobalContext data for identifier {0} with data {1}",
									identifier,
									data);
				} else{
					PermissioningLogger
							.logWarn(
									"Ignoring update of GlobalContext data for identifier {0} as not data it does not change the data under that identifier",
									identifier);
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	public void removeGlobalContextData(final String identifier){
		handleNoTransactionManager();
		mTransactionManager.checkTransactionInProgress();
		Lock lock = this.lock.writeLock();
		try{
			lock.lock();
			// The reserved key is skipped with a warning, as in updateGlobalContext.
			if(Constants.GLOBAL_CONTEXT_EMPTY_KEY.equals(identifier)){
				PermissioningLogger
						.logWarn(
								"Ignoring remove of GlobalContext data for identifier {0} because the key {1} is reserved",
								identifier,
								Constants.GLOBAL_CONTEXT_EMPTY_KEY);
			}
			else{
				final PdsGlobalContextInfo globalContextInfo = mPermissionStore.getGlobalContextInfo();
				globalContextInfo.removeKey(identifier);
				// Removing an identifier that holds no data leaves the context clean, so nothing
				// is published.
				if(globalContextInfo.isDirty()){
					mTransactionManager.setDirtyGlobalContext(globalContextInfo);
					PermissioningLogger
							.logInfo(
									"Removed GlobalContext data for identifier {0}",
									identifier);
				} else{
					PermissioningLogger
							.logWarn(
									"Ignoring remove of GlobalContext data for identifier {0} as no data is stored under that identifier",
									identifier);
				}
			}
		} finally {
			lock.unlock();
		}
		
	}


}
