package com.dravaren.launcher;

/**
 * What a policy returns from getCredentials(); nothing reads a member of it.
 */
public interface IExpansionPolicyCredentials
{
}
