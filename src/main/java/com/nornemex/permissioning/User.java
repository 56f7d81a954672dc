package com.nornemex.permissioning;

import com.nornemex.permissioning.logging.PermissioningLogger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to create and update the permissions and mappings associated with a user. Each user
 * has a list of products that he or she is permitted to access, and a set of SubjectMappings that define
 * how the subjects that a user provides when logging in with one product are mapped to subjects that that
 * user should be permitted access to with other products.
 * <p>
 * The list of permitted products is stored using logical operations, so that a user may be permitted access
 * to all except a selection of excluded products, or access denied to all except a selection of permitted 
 * products. Additionally, permissions may be set for all products, and this results in the user being given access
 * to present and future products.
 */
public class User extends Permissionable
{
  protected Map<String, String> attributes = new HashMap<>();
  protected String password;
  // all users have a subjectmapper, but the default is one that applies
  // no mapping rules
  protected SubjectMapper subjectMapper = new RegexSuffixSubjectMapper();
  /**
   * Holds the mappings and mapper class name; subjectMapper is rebuilt from it, so the mapper must
   * always be kept in step with this object.
   */
  protected final SubjectMappingInfo subjectMappingInfo = new SubjectMappingInfo();

  /**
   * Construct a new user attached to the specified model instance. The default password of "keymaster" is set,
   * though this can be changed with a call to {@link #setPassword(String)}
   * @param name the name of the user to be created, must not be null
   * 
   * @param transactionManager The transactionManager to add our permissions to, must not be null
   * 
   */
  User(String name, TransactionManagerInterface transactionManager)
  {
    // Users made this way carry a non-null password, so isEmpty() is false for them until some
    // other path leaves the password null.
    this(name, "keymaster", transactionManager);
  }

  /**
   * Construct a new user using the specified password for login
   * @param name the name of the user to be created, must not be null
   * 
   * @param password the value to use as the password for logging in to the server
   * @param transactionManager the transactionManager to add our permissions to, must not be null 
   * 
   */
  User(String name, String password, TransactionManagerInterface transactionManager)
  {
    super(name, transactionManager);
    this.password = password;
  }

  /**
   * @return the password that the user will use to login, may be null if the server is not using password 
   * authentication
   */
  public String getPassword()
  {
    checkAttached();
    return password;
  }

  /**
   * Sets the password that the user will need to log in with, must not be null
   * @param password the password that the user will need to log in with, must not be null
   * @throws IllegalArgumentException if the password argument is null
   * @throws NoTransactionInProgressException if no model transaction is in progress
   */
  public void setPassword(String password) throws NoTransactionInProgressException
  {
    checkAttached();
    // Attachment and an open transaction are checked before the argument, so outside a transaction
    // a null password raises NoTransactionInProgressException, not IllegalArgumentException.
    transactionManager.checkTransactionInProgress();
    if(password == null)
    {
      throw new IllegalArgumentException("Password cannot be null");
    }
    this.password = password;
    transactionManager.addToDirtyPermissionables(this);
  }

  /**
   * Sets the password that the user will need to log in with to the default "keymaster"
   * @throws NoTransactionInProgressException if no model transaction is in progress
   */
  public void setPasswordKeymaster() throws NoTransactionInProgressException
  {
    // Goes through setPassword so the same transaction check and dirty marking apply.
    this.setPassword("keymaster");
  }

  /**
   * @param name the name attribute to retreive 
   * @return the value of the attribute, possibly null, if no attributes were set
   */
  public String getAttribute(String name)
  {
    checkAttached();
    return attributes.get(name);
  }

  /**
   * Sets the value of an attribute.
   * @param name the name of the attribute to set, must not be null
   * @param value the value to assign to the named attribute, must not be null
   * @return the previous value, or null if there was no attribute with the specified name before
   * @throws NoTransactionInProgressException if no model transaction is in progress 
   * @throws IllegalArgumentException if either of the arguments is null
   */
  public String setAttribute(String name, String value) throws NoTransactionInProgressException, IllegalArgumentException
  {
    checkAttached();
    // Unlike setPassword, nulls are rejected before the transaction check, so bad arguments fail
    // the same way inside or outside a transaction.
    if(name == null || value == null)
    {
      throw new IllegalArgumentException("Cannot pass null values to User.setAttribute: name=" + name + ", value=" + value);
    }

    transactionManager.checkTransactionInProgress();

    String oldValue = attributes.put(name, value);
    // The user is marked dirty only on a real change: a new name gives a null old value and counts
    // as a change, while re-setting the same value does not.
    if(!value.equals(oldValue))
    {
      transactionManager.addToDirtyPermissionables(this);
    }
    return oldValue;
  }

  /**
   * @param requestedAction the action being requested
   * @param requestedProduct the product the action is requested on
   * @param requestedPermtype the permission namespace to check
   * @return Whether the specified user has the permission associated with
   * the specified arguments.
   */
  public Authorization isPermitted(String requestedAction, String requestedProduct,
      String requestedPermtype)
  {
    return super.isPermitted(requestedAction, requestedProduct,
        requestedPermtype, name);
  }

  /**
   * Delegates to the subject mapper of this user. This method is intended to be able to be called on multiple threads, and so
   * is unsynchronized. Care will need to be taken by subclasses to also ensure that their own implementations are thread-safe.
   * @param subject the subject to be mapped
   * @return the mapped subject to be used for subscriptions to different products
   */
  String mapSubject(String subject)
  {
    checkAttached();
    // With no mapper the result is null, not the subject unchanged.
    if(subjectMapper != null)
    {
      PermissioningLogger.logDebug("Delegating to mapper of type: {0} for user {1}", subjectMapper.getClass().getSimpleName(), name);
      return subjectMapper.mapSubject(subject);
    }
    return null;
  }

  /**
   * @return the list of mappings for this user
   */
  Collection<SubjectMapping> getSubjectMappings()
  {
    checkAttached();
    return subjectMappingInfo.getMappings();
  }

  /**
   * Sets the mapping for products with the specified routeKey to be associated with the subject prefix. Uses will not be
   * permitted to subscribe to Symphony with the related routeKey if there are no subjects mapped in this way. This method
   * should be called within a single transaction.
   * 
   * @param routeKey The symphony routekey to apply this mapping to, must not be null
   * 
   * @param replacementRegexToSubjectMap The regex and subject replacement that should be applied to any subjects that are mapped
   * to this rule, must not be null
   *          
   */
  public void addSubjectMapping(String routeKey, Map<String, String> replacementRegexToSubjectMap
      )
  {
    // False keeps existing mappings for other route keys, so repeated calls add up.
    boolean clearMappings = false;
    addSubjectMappingInternal(routeKey, replacementRegexToSubjectMap, clearMappings);
  }

  private void addSubjectMappingInternal(String routeKey, Map<String, String> replacementRegexToSubjectMap,
      boolean clearMappings)
  {
    checkAttached();
    transactionManager.checkTransactionInProgress();
    PermissioningLogger.logDebug("{0} addSubjectMapping {1} {2} ", name, routeKey, replacementRegexToSubjectMap);
    // Clearing must come before the update, or the new mapping would be wiped along with the old
    // ones.
    if(clearMappings)
    {
      subjectMappingInfo.clearMappings();
    }
    subjectMappingInfo.updateMappings(routeKey, replacementRegexToSubjectMap);
    // The live mapper is updated in place with the same rule, so it matches subjectMappingInfo
    // without a rebuild.
    if(subjectMapper != null)
    {
      subjectMapper.updateMappings(routeKey, replacementRegexToSubjectMap
          );
    }
    transactionManager.addToDirtyPermissionables(this);
  }

  /**
   * @return the names of all the attributes for this user
   * 
   */
  public Set<String> getAttributeNames()
  {
    checkAttached();
    // This is the map's own key view, not a copy, so removing through it changes attributes
    // without a transaction check or dirty marking.
    return attributes.keySet();
  }

  /**
   * @param name the name of the attribute to be removed
   * @return Removes and returns the specified attribute or null if no such attribute exists.
   * @throws NoTransactionInProgressException if no model transaction is in progress
   */
  public String removeAttribute(String name) throws NoTransactionInProgressException, IllegalArgumentException
  {
    checkAttached();
    transactionManager.checkTransactionInProgress();
    String oldValue = attributes.remove(name);
    // Nothing is marked dirty when the name was absent.
    if(oldValue != null)
    {
      transactionManager.addToDirtyPermissionables(this);
    }
    return oldValue;
  }

  /**
   * Removes the mapping between a UT subject prefix and a Symphony Route Key.
   * The user will no longer be able to request Symphony subscriptions for the
   * specified route key. Returns the SubjectMapping that was removed, or null if none could be found.
   */
  public SubjectMapping removeSubjectMappingForKey(String routeKey)
  {
    checkAttached();
    transactionManager.checkTransactionInProgress();
    SubjectMapping removed = subjectMappingInfo.clearMapping(routeKey);
    // The mapper is rebuilt from what remains rather than edited, so the removed route key no
    // longer maps. The user is marked dirty even when no mapping was found.
    createSubjectMapper();
    transactionManager.addToDirtyPermissionables(this);
    return removed;
  }

  /**
   * Removes all the mappings between UT Subjects and Symphony Route Keys for
   * this user, so he or she will not be able to request Symphony subscriptions for any routing keys.
   */
  public void removeAllSubjectMappings()
  {
    checkAttached();
    transactionManager.checkTransactionInProgress();
    subjectMappingInfo.clearMappings();
    createSubjectMapper();
    transactionManager.addToDirtyPermissionables(this);

  }

  /**
   * Sets the class name of a custom subject mapper class for this user. The mapper must implement {@link SubjectMapper} and
   * have protected or public default constructor.
   * <p>
   * There is an existing SubjectMapper that will map subjects with arbitrary suffixes following a regular expression on any subject
   * use the {@link #addSubjectMapping(String, Map)} method to use this by setting the subjectMapper String to "com.nornemex.permissioning.RegexSuffixSubjectMapper"
   * and putting the route regex in the key and the mapped subject in the value
   * <p>
   * If setting a custom subject mapper, this method should be called within the same model transaction as any mappings.
   * Any existing mappings are cleared.
   * 
   * @param subjectMapperClassName the name of the custom mapper class to be used, must either be not-null, or else
   * the null value will result in no subject mapping being performed.
   * @throws NoTransactionInProgressException if no model transaction is in progress
   */
  public void setSubjectMapper(String subjectMapperClassName)
  {
    PermissioningLogger.logDebug("{0} setSubjectMapper {1} ", name, subjectMapperClassName);
    checkAttached();
    transactionManager.checkTransactionInProgress();

    // Mappings are cleared before the class name changes, so the rebuilt mapper starts with no
    // rules; a null class name is stored as given.
    subjectMappingInfo.clearMappings();
    subjectMappingInfo.setSubjectMapperClassName(subjectMapperClassName);

    createSubjectMapper();
    transactionManager.addToDirtyPermissionables(this);
  }

  /**
   * @return the name of the current subject mapper class.
   */
  public String getSubjectMapper()
  {
    checkAttached();
    return subjectMappingInfo.getSubjectMapperClassName();
  }

  /**
   * Builds the subject mapper afresh from the current mappings. Subclasses may override this to build a custom mapper.
   */
  protected void createSubjectMapper()
  {
    // The replacement is filled before the field is assigned, so the field is only switched once
    // it holds every mapping.
    SubjectMapper mapper = new RegexSuffixSubjectMapper();
    subjectMappingInfo.copyMappingsTo(mapper);
    subjectMapper = mapper;
  }

  /**
   * This method should check that the various data structures for this user contain no actual data. Although the child collections
   * are not initialised lazily, they may contain no data and should be treated as empty. Subclasses must run the super method
   * but should also ensure that their own members are empty.
   * 
   * @return true if the user contains no data that should be saved to persistent storage 
   */
  @Override
  boolean isEmpty()
  {
    // Any non-null password makes the user non-empty, including the default "keymaster".
    return
        (password == null)
        && (subjectMappingInfo.getMappings().isEmpty())
        && (attributes.isEmpty())
        && super.isEmpty();
  }

  @Override
  public String toString()
  {
    return "User[name=" + name + "]";
  }

  /**
   * @return Returns a copy of the User. The attributes map is copied, and permissions
   * are not deep copies, but use the same immutable instances on each copy.
   */
  @Override
  User copy()
  {
    // The constructor carries over name, password and transaction manager; the rest is copied
    // below.
    User copy = new User(name, password, transactionManager);
    // A fresh map, so attribute changes on the copy do not reach the original.
    copy.attributes = new HashMap<>(attributes);
    copy.productPermissionSets = copyPermissions();
    //subjectMappingInfo and mapper
    copy.subjectMappingInfo.setSubjectMapperClassName(subjectMappingInfo.getSubjectMapperClassName());

    // Mappings must be copied before createSubjectMapper, which reads them from the copy's own
    // subjectMappingInfo.
    subjectMappingInfo.copyMappingsTo(copy.subjectMappingInfo);
    copy.createSubjectMapper();

    return copy;
  }
}
