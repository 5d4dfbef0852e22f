# Stand-in for the CRM plug-in (contacts, invoices, products, orders) and the MIS licence server:
# only the routes that 002_rest calls, with their data kept in memory while Redmine runs.
Redmine::Plugin.register :mis_crm do
  name 'MIS CRM stand-in'
  author 'Back end'
  description 'Stand-in for the CRM plug-in routes and the MIS licence route (which always refuses)'
  version '1.0.0'
  requires_redmine version_or_higher: '5.0.0'
end
