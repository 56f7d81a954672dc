package com.nornemex.permissioning;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.messaging.Message;
import com.nornemex.datasource.messaging.container.ContainerMessage;
import com.nornemex.datasource.messaging.permission.PermissionMessage;
import com.nornemex.datasource.publisher.BroadcastPublisher;
import com.nornemex.permissioning.logging.PermissioningLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects changes to users, groups, rules and the global context, then sends them as one batch
 * between a start and a commit message. commit empties it so it can be reused.
 */
class Transaction {
    private Set<Permissionable> dirtyPermissionables = new HashSet<Permissionable>();
    private Set<Permissionable> newPermissionables = new HashSet<Permissionable>();
    private Set<Permissionable> permissionablesToBeDeleted = new HashSet<Permissionable>();
    private Set<Permissionable> additionalDetachments = new HashSet<Permissionable>();
    private Set<User> dirtyContainers = new HashSet<User>();
    private Set<Rule> rulesToSend = new HashSet<Rule>();
    private PdsGlobalContextInfo dirtyGlobalContextInfo;
    private boolean imageTransaction = false;
    
    private Serialiser serialiser;

    
    Transaction(Serialiser serialiser, boolean imageTransaction) {
        this.serialiser = serialiser;
        this.imageTransaction = imageTransaction;
    }

    public void setImageTransaction(boolean imageTransaction) {
        this.imageTransaction = imageTransaction;
    }
    
    public boolean isImageTransaction() {
        return this.imageTransaction;
    }
    
    void commit() {
        commit(new SendToAllPeersDSMessageSender(serialiser.getPublisher()));
    }
    
    /**
     * Same batch, sent to one peer instead of all subscribed peers.
     */
    void commit(Peer peer) {
        commit(new SendToPeerDSMessageSender(serialiser.getPublisher(), peer));
    }

    private void commit(DSMessageSender sender) {
        PermissioningLogger.logDebug("Starting transaction");
        sender.send(serialiser.createStartMessage());

        if (this.imageTransaction){
            PermissioningLogger.logDebug("Sending clear message");
            sender.send(serialiser.createClearMessage());
        }
        if (!this.rulesToSend.isEmpty() &&(this.imageTransaction)) {
            PermissioningLogger.logDebug("Sending " + this.rulesToSend.size() + " rules");
            List<PermissionMessage> rulePermissions = serialiser.serialise(this.rulesToSend);
            if (rulePermissions != null) {
                sender.send(rulePermissions);
            }
        }
        // In an image transaction the global context is sent even when none was set dirty, with
        // null as the info.
        if ((this.imageTransaction) || (dirtyGlobalContextInfo != null)) {
            List<PermissionMessage> globalContextMessage = serialiser.createGlobalContextMessage(this.dirtyGlobalContextInfo, this.imageTransaction);
            if (globalContextMessage != null) {
                sender.send(globalContextMessage);
            }
        }
        // all new permissionables are also dirty, in case an existing permissionable is a member
        this.dirtyPermissionables.removeAll(this.newPermissionables); // a new object replaces an old one of its name
        // HashSet.add keeps an element already present, so the equal old entry was removed first
        // to make the new object the one serialised.
        this.dirtyPermissionables.addAll(this.newPermissionables);
        // permissionables being deleted need no update
        this.dirtyPermissionables.removeAll(this.permissionablesToBeDeleted);
        // all new users should be checked for containers
        for (Permissionable dirtyPermissionable : this.newPermissionables) {
            if (dirtyPermissionable instanceof User) {
                dirtyContainers.remove(dirtyPermissionable);
                // Same remove-then-add, so the container image is built from the new User
                // instance.
                dirtyContainers.add((User) dirtyPermissionable);
            }
        }
        // deleted users need no container update
        for (Permissionable dirtyPermissionable : this.permissionablesToBeDeleted) {
            if (dirtyPermissionable instanceof User) {
                // If they were removed, they can no longer have a container that exists
                dirtyContainers.remove(dirtyPermissionable);
            }
        }

        PermissioningLogger.logDebug("Permissionables to be deleted {0}", this.permissionablesToBeDeleted);
        //all the permissionables flagged for deletion
        for (Permissionable dirtyPermissionable : this.permissionablesToBeDeleted) {
            if (dirtyPermissionable instanceof User) {
                sender.send(serialiser.createClearUserImageMessage((User)dirtyPermissionable));
                sender.send(serialiser.createUserRemovedMessage((User)dirtyPermissionable));
                sender.send(serialiser.createDeleteContainerMessage((User)dirtyPermissionable));
            } else {
                // Anything that is not a User is cast to Group, so only these two types are
                // supported here.
                sender.send(serialiser.createClearGroupImageMessage((Group)dirtyPermissionable));
                sender.send(serialiser.createGroupRemovedMessage((Group)dirtyPermissionable));
            }
        }

        PermissioningLogger.logDebug("Sending updates for Permissionables: {0}", this.dirtyPermissionables);
        for (Permissionable dirtyEntry : this.dirtyPermissionables) {
        	
			if (dirtyEntry instanceof Group) {
				List<PermissionMessage> permission = serialiser.serialise((Group)dirtyEntry);
				if (permission != null) {
					sender.send(permission);
				}
			} else {
				sender.send(serialiser.serialise((User)dirtyEntry));
			}
        }

        PermissioningLogger.logDebug("Sending commit message");
        sender.send(serialiser.createCommitMessage());

        // We are done cleaning the groups and user permissions, now calculate
        // the access container for all dirty users
        PermissioningLogger.logDebug("Updating containers for users: {0}", this.dirtyContainers);
        for (User dirtyContainer : this.dirtyContainers) {
            ContainerMessage container = serialiser.createContainerImage(dirtyContainer);
            if (container != null) {
                sender.send(container);
            }
        }

        // Detaching comes last because the delete messages above were built from these objects.
        for (Permissionable dirtyPermissionable : this.additionalDetachments) {
            dirtyPermissionable.detach();
        }
        for (Permissionable dirtyPermissionable : this.permissionablesToBeDeleted) {
            dirtyPermissionable.detach();
        }
        
        // Clears everything so the next commit sends only new changes. imageTransaction is left as
        // it is.
        this.rulesToSend.clear();
        this.dirtyContainers.clear();
        this.dirtyPermissionables.clear();
        this.newPermissionables.clear();
        this.additionalDetachments.clear();
        this.permissionablesToBeDeleted.clear();
        // The global context is marked clean only after its message was sent.
        if (dirtyGlobalContextInfo != null) {
            dirtyGlobalContextInfo.setClean();
            dirtyGlobalContextInfo = null;
        }
    }
    
    //because an object is still required for deletion to get the topic, rather
    //than delete straight away we flag that object for deletion at a later point
    public void flagPermissionableForDeletion(Permissionable permissionableToBeDeleted) {
    	// A null argument is ignored.
    	if(permissionableToBeDeleted != null){
    	    //don't need to delete if it is new in this transaction
    	    boolean newAdditionIsCancelled = newPermissionables.remove(permissionableToBeDeleted);
    	    // Deleting an object added in this same transaction sends nothing for it. It is only
    	    // detached at commit.
    	    if (newAdditionIsCancelled) {
    	        // it still has to be detached on commit
    	        additionalDetachments.add(permissionableToBeDeleted);
    	    } else {
                //now add the permissionable for deletion on commit
    	        permissionablesToBeDeleted.add(permissionableToBeDeleted);
            }

    	    //add a dirty container for all users who might care
            recursivelyAddDirtyContainers(permissionableToBeDeleted);
            
            // For a cancelled new User its own container entry is dropped again, but a group's
            // descendant users stay marked.
            if (newAdditionIsCancelled) {
                // we cancelled the add of the object, so we need to cancel part of the delete
                dirtyContainers.remove(permissionableToBeDeleted);
            }

            // Assume that the take-away is the opposite of a grant
            // so make sure all members still in the grouping get their correct entitlement
            if (permissionableToBeDeleted instanceof Group) {
            	Group groupBeingTakenaway = (Group)permissionableToBeDeleted;
                // Members are resent because they lose what the group granted them.
                for (Permissionable dirtyPermissionable : groupBeingTakenaway.getMembers()) {
                    addToDirtyPermissionables(dirtyPermissionable);
                }    	            	
            } 
       }
    }
    
    public void addDirtyPermissionableWithMembershipChange(Permissionable dirtyPermissionable) {
        addToDirtyPermissionables(dirtyPermissionable);
        recursivelyAddDirtyContainers(dirtyPermissionable);
    }
    
    /**
     * Null, or any type other than User or Group, throws UnsupportedOperationException. For a
     * group, every descendant user's container is rebuilt.
     */
    public void recursivelyAddDirtyContainers(Permissionable dirtyPermissionable) {
        // User or Group, we need to mark all users as dirty for the container
        if (dirtyPermissionable instanceof User) {
            dirtyContainers.add((User)dirtyPermissionable);
        } else if (dirtyPermissionable instanceof Group) {
            Group dirtyGroup = (Group)dirtyPermissionable;
            for (User dirtyUser: dirtyGroup.getDescendantUsers()) {
                dirtyContainers.add(dirtyUser);
            } 
        } else {
            throw new UnsupportedOperationException("Cannot add Dirty Container for " + dirtyPermissionable);
        }   
    }
    
    public void addRule(Rule ruleToSend) {
        if (!imageTransaction) {
            // Rules are only sent by image transactions, so adding one to any other transaction is
            // refused here.
            throw new UnsupportedOperationException("Rules can only be sent on the first PermissioningDataSource Transaction");
        }
        this.rulesToSend.add(ruleToSend);
    }

    public void addToNewPermissionables(Permissionable permissionable) {
        if (permissionable != null) {
            this.newPermissionables.add(permissionable);
            
            // Re-adding an object that is pending deletion cancels the delete. The old equal
            // instance is still detached at commit, so the new one takes its place.
            for (Permissionable deletesToBeCancelled: this.permissionablesToBeDeleted) {
                // If the permissionable being added is also in the permissionables
                // to be deleted list then cancel this request to delete
                if (deletesToBeCancelled.equals(permissionable)) {
                    additionalDetachments.add(deletesToBeCancelled);
                }
            }
            // if a permissionable is authorised in the same transaction that it
            // is deleted cancel this request to delete
            this.permissionablesToBeDeleted.remove(permissionable);
        }
    }

    public void addToDirtyPermissionables(Permissionable permissionable) {
        if (permissionable != null) {
            this.dirtyPermissionables.add(permissionable);
        }
    }

    public void setDirtyGlobalContext(PdsGlobalContextInfo globalContext) {
        dirtyGlobalContextInfo = globalContext;
    }

    /**
     * Each list is sent one message at a time, in order.
     */
    public interface DSMessageSender {
        void send(Message message);

        void send(List<? extends Message> messages);
        
        void send(SubjectErrorEvent see);
    }

    class SendToAllPeersDSMessageSender implements DSMessageSender {
        private final BroadcastPublisher publisher;


        public SendToAllPeersDSMessageSender(BroadcastPublisher publisher) {
            this.publisher = publisher;
        }

        public void send(Message message) {
            publisher.publishToSubscribedPeers(message);
        }

        public void send(SubjectErrorEvent subjectErrorEvent) {
            publisher.publishSubjectErrorEvent(subjectErrorEvent);
        }

        public void send(List<? extends Message> messages) {
            for (Message message : messages) {
                send(message);
            }
        }
    }

    class SendToPeerDSMessageSender implements DSMessageSender {
        private final Peer peer;
        private final BroadcastPublisher publisher;

        SendToPeerDSMessageSender(BroadcastPublisher publisher, Peer peer) {
            this.publisher = publisher;
            this.peer = peer;
        }

        public void send(Message message) {
            publisher.publishToPeer(peer, message);
        }

        /**
         * Subject error events are not addressed to this peer. Both senders hand them to
         * publishSubjectErrorEvent.
         */
        public void send(SubjectErrorEvent subjectErrorEvent) {
            publisher.publishSubjectErrorEvent(subjectErrorEvent);

        }

        public void send(List<? extends Message> messages) {
            for (Message message : messages) {
                send(message);
            }
        }
    }
}
