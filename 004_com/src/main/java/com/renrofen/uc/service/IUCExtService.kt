/*
 * Marks the extended-type service, which takes its type-named operations from IUCService.
 */
package com.renrofen.uc.service

interface IUCExtService : IUCService
